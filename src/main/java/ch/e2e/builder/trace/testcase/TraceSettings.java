/*
 * Holds a testcase's trace configuration. The constructor loads it from a Properties store through
 * readSettings, and write puts it back. Alongside the current values it keeps a snapshot of the
 * trace level and inspected ids, taken by setLastRunInfos; containsInspectedElement answers from
 * that snapshot. checkInspection marks InspectionObjects in a UML tree and registers this object
 * as their listener, so later toggles reach inspectionStateChanged, which updates the id list and
 * saves it at once. createTraceElement renders the current settings as a namespaced DOM element.
 */
package ch.e2e.builder.trace.testcase;

import ch.e2e.builder.trace.testcase.uml.InspectionEvent;
import ch.e2e.builder.trace.testcase.uml.InspectionListener;
import ch.e2e.builder.trace.testcase.uml.InspectionObject;
import ch.e2e.builder.trace.testcase.uml.UmlObject;
import ch.e2e.builder.trace.testcase.uml.UmlTree;
import ch.e2e.resource.Properties;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.MissingResourceException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TraceSettings implements InspectionListener {

    private Properties properties;
    private boolean enabled;
    private TraceLevel traceLevel;
    private boolean useInspectionList;
    private TraceLevel lastRunTraceLevel;
    /**
     * Current inspected ids. setInspectedIds replaces this list, and inspectionStateChanged edits
     * it in place.
     */
    private Collection<String> inspectionIds;
    /**
     * Snapshot from the last setLastRunInfos call, or as read from the properties. It is empty
     * when the inspection list was off at that time.
     */
    private Collection<String> lastRunInspectionIds;
    private boolean ignoreAllNotInspected;
    /**
     * Becomes 10 when reading the stored or default value fails.
     */
    private int maxSize;

    public TraceSettings(Properties properties) {
        this.properties = properties;
        inspectionIds = new ArrayList<String>();
        lastRunInspectionIds = new ArrayList<String>();
        // Must run after both lists exist, because it clears and refills them.
        readSettings();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public TraceLevel getTraceLevel() {
        return traceLevel;
    }

    public void setTraceLevel(TraceLevel traceLevel) {
        this.traceLevel = traceLevel;
    }

    public boolean isUseInspectionList() {
        return useInspectionList;
    }

    public void setUseInspectionList(boolean useInspectionList) {
        this.useInspectionList = useInspectionList;
    }

    public boolean isIgnoreAllNotInspected() {
        return ignoreAllNotInspected;
    }

    public void setIgnoreAllNotInspected(boolean ignoreAllNotInspected) {
        this.ignoreAllNotInspected = ignoreAllNotInspected;
    }


    /**
     * Queries the last-run snapshot, not inspectionIds, so edits made since the last run do not
     * change the answer.
     */
    public boolean containsInspectedElement(String id) {
        return lastRunInspectionIds.contains(id);
    }

    /**
     * Returns the live list, so changes made by a caller act on this object.
     */
    public Collection<String> getInspectionIds() {
        return inspectionIds;
    }

    /**
     * Uses List equality, so order counts: ["a","b"] against ["b","a"] is a change. A non-List
     * argument never compares equal. The input is copied, and nothing is persisted here.
     */
    public boolean setInspectedIds(Collection<String> inspectedIds) {
        boolean changed = !inspectionIds.equals(inspectedIds);
        if(changed) {
            inspectionIds = new ArrayList<String>(inspectedIds);
        }
        return changed;
    }

    public void checkInspection(UmlTree umlTree) {
        checkInspection(umlTree, inspectionIds);
    }

    /**
     * Depth-first walk over every child, recursing whether or not the child is inspectable. A node
     * counts as inspected when its original name is in the collection, and this object is added as
     * its listener on each visit.
     */
    private void checkInspection(UmlObject parent, Collection<String> inspectedIds) {
        int length = parent.getChildCount();
        for(int i = 0; i < length; i++ ) {
            UmlObject child = (UmlObject) parent.getChild(i);
            if(child instanceof InspectionObject) {
                boolean inspected = inspectedIds.contains(child.getOriginalName());
                InspectionObject inspectionObject = (InspectionObject) child;
                inspectionObject.setInspected(inspected);
                inspectionObject.addInspectionListener(this);
            }
            checkInspection(child, inspectedIds);
        }
    }

    /**
     * Called when an inspection object toggles. Here the id comes from getId, while
     * checkInspection matches on getOriginalName.
     */
    @Override
    public void inspectionStateChanged(InspectionEvent e) {
        boolean save = false;
        String id = ((InspectionObject) e.getSource()).getId();
        if(e.getState()) {
            // The contains check keeps duplicates out, so save is true only when the list really
            // grew.
            if(!inspectionIds.contains(id)) {
                save = inspectionIds.add(id);
            }
        } else {
            // Unchecking an id that is not in the list returns false, so nothing is written.
            save = inspectionIds.remove(id);
        }

        if(save) {
            try {
                // Only the inspection property is stored and written. On an IOException the
                // in-memory list keeps the change.
                properties.setProperty(TestcaseConstants.PROPERTY_INSPECTION, inspectionIds.toArray(new String[inspectionIds.size()]));
                properties.write(false);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Copies the level, and the ids only when the inspection list is in use, so a run without it
     * leaves the snapshot empty.
     */
    public void setLastRunInfos(){
        lastRunTraceLevel = traceLevel;
        lastRunInspectionIds.clear();
        if(useInspectionList) {
            lastRunInspectionIds.addAll(inspectionIds);
        }
    }

    /**
     * When disabled, the level attribute is None whatever traceLevel holds. When enabled, any
     * level other than Full or None is written as Moderate. The InspectionList child, with one
     * Activity per id in list order, is added only when useInspectionList is set.
     */
    public Element createTraceElement(Document owner) {
        Element trace = owner.createElementNS("http://e2e.ch/bridge",
                "bridge:Trace");
        if(enabled) {
            trace.setAttribute("level", traceLevel == TraceLevel.Full ? TraceLevel.Full.toString() :
                    traceLevel == TraceLevel.None ? TraceLevel.None.toString() :
                            TraceLevel.Moderate.toString());
        } else {
            trace.setAttribute("level", TraceLevel.None.toString());
        }

        trace.setAttribute("maxSize", String.valueOf(maxSize));

        if(useInspectionList) {
            Element inspectionList = owner.createElementNS("http://e2e.ch/bridge",
                    "bridge:InspectionList");

            for (String id : inspectionIds) {
                Element inspectedActivity = owner.createElementNS("http://e2e.ch/bridge",
                        "bridge:Activity");
                inspectedActivity.appendChild(owner.createTextNode(id));
                inspectionList.appendChild(inspectedActivity);
            }

            inspectionList.setAttribute("ignoreAll", String.valueOf(ignoreAllNotInspected));
            trace.appendChild(inspectionList);

        }

        return trace;
    }

    /**
     * Only sets values on the store and never calls properties.write. The last-run mode is skipped
     * while it is null.
     */
    public void write() {
        properties.setProperty(TestcaseConstants.PROPERTY_TRACE_ENABLED, enabled);
        properties.setProperty(TestcaseConstants.PROPERTY_TRACE_MODE, traceLevel.getMode()); // None|Moderate|Full
        if (lastRunTraceLevel != null) {
            properties.setProperty(TestcaseConstants.PROPERTY_LAST_RUN_TRACE_MODE, lastRunTraceLevel.getMode());
        }
        properties.setProperty(TestcaseConstants.PROPERTY_USE_INSPECTION_LIST, useInspectionList);
        properties.setProperty(TestcaseConstants.PROPERTY_INSPECTION, inspectionIds.toArray(new String[inspectionIds.size()]));
        properties.setProperty(TestcaseConstants.PROPERTY_LAST_RUN_INSPECTION, lastRunInspectionIds.toArray(
                new String[lastRunInspectionIds.size()]));
        properties.setProperty(TestcaseConstants.PROPERTY_TRACE_IGNORE_ALL_NOT_INSPECTED, ignoreAllNotInspected);
        properties.setProperty(TestcaseConstants.PROPERTY_TRACE_MAXSIZE, maxSize);
    }

    /**
     * The mode integers -1, 0 and 1 are what the properties store holds.
     */
    public enum TraceLevel implements Cloneable {

        None(-1), Moderate(0), Full(1);

        private final int mode;

        /**
         * Maps each mode to its constant. The static block fills it after the constants exist.
         */
        private static final HashMap<Integer, TraceLevel> map;

        static {
            map = new HashMap<Integer, TraceLevel>();
            for (TraceLevel l : values()) {
                map.put(l.mode, l);
            }
        }

        /**
         * Differs from the enum's valueOf(String). An unknown mode such as 5 yields
         * getDefaultLevel().
         */
        public static TraceLevel valueOf(int mode) {
            TraceLevel level = map.get(mode);
            return level == null ? getDefaultLevel() : level;
        }

        public int getMode() {
            return mode;
        }

        /**
         * Moderate is used when the defaults resource lacks the key.
         */
        public static TraceLevel getDefaultLevel() {
            TraceLevel defaultLevel = TraceLevel.Moderate;
            try {
              defaultLevel = TraceLevel.valueOf(
                      (int) TestcaseDefaults.getInstance().getInteger(TestcaseConstants.TESTCASE_TRACE_MODE_DEFAULT));
            } catch(MissingResourceException e) {
                // keep default value
            }
            return defaultLevel;
        }

        private TraceLevel(int mode) {
            this.mode = mode;
        }

    }

    /**
     * A legacy trace.level property takes precedence. When it is present, the enabled and mode
     * properties are not read, and lastRunTraceLevel stays null.
     */
    private void readSettings() {

        boolean newTraceSettings = true;
        // migrate the old single "trace.level" property if it is still present
        try {
            // The catch below shows getString throws MissingResourceException when the key is
            // absent. Removing the key right away means the migration happens only once.
            String traceLevel = properties.getString(TestcaseConstants.PROPERTY_TRACE_LEVEL);
            properties.removeProperty(TestcaseConstants.PROPERTY_TRACE_LEVEL);
            try {
                // Parses by constant name. None becomes disabled with Moderate, and an
                // unrecognised name becomes enabled with Moderate.
                this.traceLevel = TraceLevel.valueOf(traceLevel);
                if(this.traceLevel == TraceLevel.None) {
                    enabled = false;
                    this.traceLevel = TraceLevel.Moderate;
                } else {
                    enabled = true;
                }
            } catch (IllegalArgumentException e) {
                enabled = true;
                this.traceLevel = TraceLevel.Moderate;
            }
            newTraceSettings = false;
        } catch(MissingResourceException e) {
            //ignore we don't need an old trace setup
        }

        if(newTraceSettings) {
            // Tracing defaults to enabled.
            enabled = properties.getBoolean(TestcaseConstants.PROPERTY_TRACE_ENABLED, true);


            try {

                traceLevel = TraceLevel.valueOf((int) properties.getInteger(TestcaseConstants.PROPERTY_TRACE_MODE,
                        TestcaseDefaults.getInstance().getInteger(TestcaseConstants.TESTCASE_TRACE_MODE_DEFAULT)));
                // Enabled with None is contradictory, so the default level replaces it and is
                // stored back.
                if(enabled && traceLevel.equals(TraceLevel.None)) { //just in case
                    traceLevel = TraceLevel.getDefaultLevel();
                    properties.setProperty(TestcaseConstants.PROPERTY_TRACE_MODE, traceLevel.getMode());
                }
            } catch (Exception e) {
                // Any read or parse failure falls back to the default and repairs the stored mode.
                traceLevel = TraceLevel.getDefaultLevel();
                properties.setProperty(TestcaseConstants.PROPERTY_TRACE_MODE, traceLevel.getMode());
            }


            try {
                // There is no fallback here. A missing or bad value leaves null, which write then
                // skips.
                lastRunTraceLevel = TraceLevel.valueOf((int) properties.getInteger(TestcaseConstants.PROPERTY_LAST_RUN_TRACE_MODE));
            } catch (Exception e) {
                lastRunTraceLevel = null;
            }
        }

        ignoreAllNotInspected = properties.getBoolean(TestcaseConstants.PROPERTY_TRACE_IGNORE_ALL_NOT_INSPECTED, false);

        boolean defaultUseInspectionList = TestcaseDefaults.getInstance()
                .getBoolean("testcase.use.inspection.list.default");
        useInspectionList = properties.getBoolean(TestcaseConstants.PROPERTY_USE_INSPECTION_LIST, defaultUseInspectionList);


        inspectionIds.clear();
        try {
            // When the key is missing, an empty array is stored so the property exists afterwards.
            inspectionIds.addAll(Arrays.asList(properties.getStringArray(TestcaseConstants.PROPERTY_INSPECTION)));
        } catch (MissingResourceException e) {
            properties.setProperty(TestcaseConstants.PROPERTY_INSPECTION, new String[0]);
        }

        lastRunInspectionIds.clear();
        try {
            lastRunInspectionIds.addAll(Arrays.asList(
                    properties.getStringArray(TestcaseConstants.PROPERTY_LAST_RUN_INSPECTION)));
        } catch (MissingResourceException e) {
            properties.setProperty(TestcaseConstants.PROPERTY_LAST_RUN_INSPECTION, new String[0]);
        }

        try {
            // On any failure the value 10 is used and written back.
            maxSize = (int) properties.getInteger(TestcaseConstants.PROPERTY_TRACE_MAXSIZE,
                    TestcaseDefaults.getInstance().getInteger(TestcaseConstants.TESTCASE_TRACE_MAXSIZE_DEFAULT));
        } catch(Exception e) {
            maxSize = 10;
            properties.setProperty(TestcaseConstants.PROPERTY_TRACE_MAXSIZE, maxSize);
        }
    }
}
