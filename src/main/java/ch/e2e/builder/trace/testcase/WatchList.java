/*
 * Keeps parameters and their ids in two parallel lists that share indexes. addParameter, remove
 * and clear change both lists together, which keeps them aligned.
 */
package ch.e2e.builder.trace.testcase;

import java.util.ArrayList;
import java.util.List;

public class WatchList {

    private List<TestcaseParameter> watches;
    private List<String> watchIds;

    public WatchList() {
        watches = new ArrayList<TestcaseParameter>();
        watchIds = new ArrayList<String>();
    }

    public void clear() {
        watches.clear();
        watchIds.clear();
    }

    public boolean containsId(String id) {
        return watchIds.contains(id);
    }

    /**
     * Looks up the id's index, then returns the parameter at that index, or null when the id is
     * unknown.
     */
    public TestcaseParameter get(String id) {
        TestcaseParameter result = null;
        int index = watchIds.indexOf(id);
        if(index != -1) {
            result = watches.get(index);
        }
        return result;
    }

    /**
     * An index into the parameter list, valid for get(int).
     */
    public int indexOf(Object o) {
        return watches.indexOf(o);
    }

    /**
     * Duplicate ids are not checked, and lookups return the first match.
     */
    public void addParameter(String id, TestcaseParameter parameter) {
        watchIds.add(id);
        watches.add(parameter);
    }

    /**
     * Removes only the first equal parameter, and its id at the same index.
     */
    public void remove(TestcaseParameter parameter) {
        int index = watches.indexOf(parameter);
        if(index != -1) {
            watches.remove(index);
            watchIds.remove(index);
        }
    }

    public TestcaseParameter get(int index) {
        return watches.get(index);
    }

    public int size() {
        return watches.size();
    }
}
