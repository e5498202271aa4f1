/*
 * Models a UML node with an input and an output data container and recorded start and stop times,
 * read from XML with either a document folder or a trace container. While read runs, addChild
 * stores the time, input and output elements in fields and passes other elements up. AdapterIO
 * elements are held back and added after all the rest. The child list is widened so non-empty
 * input and output containers come before the inherited children. The pin getters collect sibling
 * pins from the parent once and cache them.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

public abstract class IOUmlObject extends UmlObject {

    /**
     * Set only from the value attributes of startTime and stopTime elements; if neither was read,
     * both stay zero and getRuntime returns 0.
     */
    private long startTime;
    private long stopTime;

    private DataContainer input;
    private DataContainer output;
    private List<InputPin> inputPins;
    private List<OutputPin> outputPins;
    private List<ValuePin> valuePins;

    /**
     * Holds adapterIO elements while read runs so they can be added after every other child; it is
     * emptied at the end of each read.
     */
    private List<Element> adapterIOs;

    public IOUmlObject(String name) {
        super(name);
    }

    public IOUmlObject(Element element, File documentFolder) {
        super(element, documentFolder);
    }

    public IOUmlObject(Element element, TraceContainer traceContainer) {
        super(element, traceContainer);
        // Uses whatever times were stored before this line, so start 1000 and stop 1250 give
        // "250ms", and no times read give "0ms".
        element.setAttribute("runtime", String.valueOf(this.stopTime - this.startTime + "ms"));
    }

    public DataContainer getInput() {
        return this.input;
    }

    protected void setInput(DataContainer input) {
        this.input = input;
    }

    public DataContainer getOutput() {
        return this.output;
    }

    protected void setOutput(DataContainer output) {
        this.output = output;
    }

    public List<InputPin> getInputPins() {
        // Built once and cached. Each pin is matched by name against the input container's Data
        // children, and a match's value becomes its internal IO key; unmatched pins keep theirs.
        // Expects the input container to be set.
        if (this.inputPins == null) {
            this.inputPins = getPins(InputPin.class);
            for (InputPin pin: this.inputPins) {
                Data data = (Data)getInput().findChild(pin.getName());
                if (data != null) {
                    pin.setInternalIOKey(data.getValue());
                }
            }
        }
        return this.inputPins;
    }

    public List<OutputPin> getOutputPins() {
        // Same lazy lookup, but the keys come from the output container.
        if (this.outputPins == null) {
            this.outputPins = getPins(OutputPin.class);
            for (OutputPin pin: this.outputPins) {
                Data data = (Data)getOutput().findChild(pin.getName());
                if (data != null) {
                    pin.setInternalIOKey(data.getValue());
                }
            }
        }
        return this.outputPins;
    }

    public List<ValuePin> getValuePins() {
        // Value pins take their keys from the input container, like input pins.
        if (this.valuePins == null) {
            this.valuePins = getPins(ValuePin.class);
            for (ValuePin pin: this.valuePins) {
                Data data = (Data)getInput().findChild(pin.getName());
                if (data != null) {
                    pin.setInternalIOKey(data.getValue());
                }
            }
        }
        return this.valuePins;
    }

    /**
     * Keeps the parent's children that are instances of type, in child order, so the pins are
     * siblings of this node. With no parent or no children the result is an immutable empty list.
     */
    private <T extends Pin> List<T> getPins(Class<T> type) {
        List<T> pins;
        if (this.parent != null) {
            int nChildren = this.parent.getChildCount();
            pins = nChildren == 0 ? Collections.<T>emptyList() : new ArrayList<T>();

            for (int i = 0; i < nChildren; i++) {
                Object child = this.parent.getChild(i);
                if (type.isInstance(child)) {
                    pins.add(type.cast(child));
                }
            }
        } else {
            pins = Collections.emptyList();
        }
        return pins;
    }

    public long getRuntime() {
        return this.stopTime - this.startTime;
    }

    /**
     * Slot 0 is the non-empty input, else the non-empty output; slot 1 is the output only when
     * both are non-empty; later slots shift down to inherited children. With both non-empty, index
     * 3 reads inherited child 1; with only the output non-empty, index 1 reads inherited child 0.
     */
    @Override
    public Object getChild(int index) {
        Object result;
        switch (index) {
        case 0:
            if (this.input != null && this.input.getChildCount() > 0) {
                result = this.input;
                break;
            }
            if (this.output != null && this.output.getChildCount() > 0) {
                result = this.output;
                break;
            }
            result = super.getChild(getChildIndex(index));
            break;
        case 1:
            if (this.input != null && this.input.getChildCount() > 0 && this.output != null && this.output.getChildCount() > 0) {
                result = this.output;
                break;
            }
            result = super.getChild(getChildIndex(index));
            break;
        default:
            result = super.getChild(getChildIndex(index));
            break;
        }
        return result;
    }

    // Non-empty input and output containers occupy the first child slots
    private int getChildIndex(int index) {
        if (this.input != null && this.input.getChildCount() > 0) {
            index--;
        }
        if (this.output != null && this.output.getChildCount() > 0) {
            index--;
        }
        return index;
    }

    /**
     * Adds one for each non-empty container, so 2 inherited children with a filled input and an
     * empty output give 3, matching getChild's slots.
     */
    @Override
    public int getChildCount() {
        int childCount = super.getChildCount();
        if (this.input != null && this.input.getChildCount() > 0) {
            childCount++;
        }
        if (this.output != null && this.output.getChildCount() > 0) {
            childCount++;
        }
        return childCount;
    }

    /**
     * The list must exist before super.read because addChild fills it. The held elements then go
     * to the inherited addChild, since this class's override would only queue them again.
     */
    @Override
    void read(Element element, File documentFolder) {
        this.adapterIOs = new ArrayList<Element>();
        super.read(element, documentFolder);
        for (Element adapterIO : this.adapterIOs) {
            super.addChild(adapterIO, documentFolder);
        }
        this.adapterIOs.clear();
    }

    @Override
    void read(Element element, TraceContainer traceContainer) {
        this.adapterIOs = new ArrayList<Element>();
        super.read(element, traceContainer);
        for (Element adapterIO : this.adapterIOs) {
            super.addChild(adapterIO, traceContainer);
        }
        this.adapterIOs.clear();
    }

    /**
     * Each time element needs a value attribute that Long.parseLong accepts, or a
     * NumberFormatException is thrown. A later input or output element replaces the earlier one.
     */
    @Override
    protected void addChild(Element child, File documentFolder) {
        String nodeName = child.getNodeName();
        if (nodeName.equals(StringConstants.XML_startTime)) {
            this.startTime = Long.parseLong(child.getAttribute(StringConstants.XML_value));
        } else if (nodeName.equals(StringConstants.XML_stopTime)) {
            this.stopTime = Long.parseLong(child.getAttribute(StringConstants.XML_value));
        } else if (nodeName.equals(StringConstants.XML_input)) {
            this.input = new Input(this, child);
        } else if (nodeName.equals(StringConstants.XML_output)) {
            this.output = new Output(this, child);
        } else if (nodeName.equals(StringConstants.XML_adapterIO)) {
            this.adapterIOs.add(child);
        } else {
            super.addChild(child, documentFolder);
        }
    }

    @Override
    protected void addChild(Element child, TraceContainer traceContainer) {
        String nodeName = child.getNodeName();
        if (nodeName.equals(StringConstants.XML_startTime)) {
            this.startTime = Long.parseLong(child.getAttribute(StringConstants.XML_value));
        } else if (nodeName.equals(StringConstants.XML_stopTime)) {
            this.stopTime = Long.parseLong(child.getAttribute(StringConstants.XML_value));
        } else if (nodeName.equals(StringConstants.XML_input)) {
            this.input = new Input(this, child, traceContainer);
        } else if (nodeName.equals(StringConstants.XML_output)) {
            this.output = new Output(this, child, traceContainer);
        } else if (nodeName.equals(StringConstants.XML_adapterIO)) {
            this.adapterIOs.add(child);
        } else {
            // Unlike the folder variant, unrecognised elements go through the ioObjectAddChild
            // hook, which subclasses can override.
            ioObjectAddChild(child, traceContainer);
        }
    }

    protected void ioObjectAddChild(Element child, TraceContainer traceContainer) {
        super.addChild(child, traceContainer);
    }

}
