/*
 * Flow that repeats the nodes it contains, recording each IOUmlObject child as one iteration.
 * Besides the inherited elements it reads expansion nodes as its input and output, an iterated
 * input and named iterator outputs; other trace elements are built through UmlObjectFactory. After
 * construction, setupNonIteratedIO picks out the data that is not iterated over from the first
 * iteration's inputs and the last iteration's outputs.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class IteratorFlow extends Flow {

    /**
     * IOUmlObject children in the order they were added; empty but not null after construction.
     */
    private List<IOUmlObject> iterations;
    private IteratedInput iteratedInput;
    /**
     * Keyed by each output's source name, so for a repeated source only the last output is kept.
     */
    private Map<String, IteratorOutput> iteratorOutputs;
    private List<Data> nonIteratedInputs;
    private List<Data> nonIteratedOutputs;

    public IteratorFlow(Element flowElement, File documentFolder) {
        super(flowElement, documentFolder);
        // These fields have no initializers, so anything stored while the superclass constructor
        // ran is kept. When nothing was stored, empty collections stop lookups and
        // setupNonIteratedIO from meeting null.
        if (this.iteratorOutputs == null) {
            this.iteratorOutputs = Collections.emptyMap();
        }

        if (this.iterations == null) {
            this.iterations = Collections.emptyList();
        }

        setupNonIteratedIO();
    }

    public IteratorFlow(Element element, TraceContainer traceContainer) {
        super(element, traceContainer);
        if (this.iteratorOutputs == null) {
            this.iteratorOutputs = Collections.emptyMap();
        }

        if (this.iterations == null) {
            this.iterations = Collections.emptyList();
        }

        setupNonIteratedIO();
    }

    @Override
    public void addChild(UmlObject child) {
        if (child instanceof IOUmlObject) {
            if (this.iterations == null) {
                this.iterations = new ArrayList<>();
            }
            this.iterations.add((IOUmlObject)child);
        }
        // Every child, iteration or not, gets as its index the child count before it is added.
        child.setIndex(getChildCount());
        super.addChild(child);
    }

    public IteratedInput getIteratedInput() {
        return this.iteratedInput;
    }

    public IteratorOutput getIteratorOutput(String name) {
        return this.iteratorOutputs.get(name);
    }

    public List<Data> getNonIteratedInputs() {
        return this.nonIteratedInputs;
    }

    public List<Data> getNonIteratedOutputs() {
        return this.nonIteratedOutputs;
    }

    public List<IOUmlObject> getIterations() {
        return this.iterations;
    }

    @Override
    public int internalGetType() {
        return UmlObjectTypes.ITERATOR_FLOW;
    }

    @Override
    protected void ioObjectAddChild(Element child, TraceContainer traceContainer) {
        UmlObject umlObject = UmlObjectFactory.createUmlObject(child, traceContainer, true);
        // A Message child sets the inherited error flag.
        if (umlObject instanceof Message) {
            this.error = true;
        }
        addChild(umlObject);
    }

    @Override
    protected void addChild(Element child, TraceContainer traceContainer) {
        String nodeName = child.getNodeName();
        if (nodeName.equals(StringConstants.XML_inputExpansionNode)) {
            // Expansion nodes replace the plain input and output containers; a later iteratedInput
            // element replaces an earlier one.
            setInput(new InputExpansionNode(this, child, traceContainer));
        } else if (nodeName.equals(StringConstants.XML_outputExpansionNode)) {
            setOutput(new OutputExpansionNode(this, child, traceContainer));
        } else if (nodeName.equals(StringConstants.XML_iteratedInput)) {
            setIteratedInput(new IteratedInput(this, child));
        } else if (nodeName.equals(StringConstants.XML_iteratorOutput)) {
            addIteratorOutput(new IteratorOutput(this, child));
        } else {
            super.addChild(child, traceContainer);
        }
    }

    /**
     * Folder variant: the same four elements are handled here, and the rest go to the inherited
     * folder reading.
     */
    @Override
    protected void addChild(Element child, File documentFolder) {
        String nodeName = child.getNodeName();
        if (nodeName.equals(StringConstants.XML_inputExpansionNode)) {
            setInput(new InputExpansionNode(this, child));
        } else if (nodeName.equals(StringConstants.XML_outputExpansionNode)) {
            setOutput(new OutputExpansionNode(this, child));
        } else if (nodeName.equals(StringConstants.XML_iteratedInput)) {
            setIteratedInput(new IteratedInput(this, child));
        } else if (nodeName.equals(StringConstants.XML_iteratorOutput)) {
            addIteratorOutput(new IteratorOutput(this, child));
        } else {
            super.addChild(child, documentFolder);
        }
    }

    private void setIteratedInput(IteratedInput iteratedInput) {
        this.iteratedInput = iteratedInput;
    }

    private void addIteratorOutput(IteratorOutput iteratorOutput) {
        if (this.iteratorOutputs == null) {
            this.iteratorOutputs = new HashMap<>();
        }
        this.iteratorOutputs.put(iteratorOutput.getSource(), iteratorOutput);
    }

    // inputs of the first iteration and outputs of the last one that are not iterated over
    private void setupNonIteratedIO() {
        // Inputs are matched against the iterated input's target, but outputs against the iterator
        // outputs' sources. For example, with target "item", first-iteration inputs item and count
        // give [count]; with source "result", last-iteration outputs result and log give [log].
        // Without an iterated input or any iteration, both lists are immutable and empty.
        if (this.iteratedInput != null && !this.iterations.isEmpty()) {
            this.nonIteratedInputs = new ArrayList<>();
            String name = this.iteratedInput.getTarget();
            // Expects each iteration's input and output containers to be set and to hold only Data
            // children.
            DataContainer dataContainer = this.iterations.get(0).getInput();
            for (int i = 0, childCount = dataContainer.getChildCount(); i < childCount; i++) {
                Data child = (Data)dataContainer.getChild(i);
                if (!child.getName().equals(name)) {
                    this.nonIteratedInputs.add(child);
                }
            }

            this.nonIteratedOutputs = new ArrayList<>();
            List<String> names = new ArrayList<>(this.iteratorOutputs.size());
            for (IteratorOutput output: this.iteratorOutputs.values()) {
                names.add(output.getSource());
            }

            dataContainer = this.iterations.get(this.iterations.size() - 1).getOutput();
            for (int i = 0, childCount = dataContainer.getChildCount(); i < childCount; i++) {
                Data child = (Data)dataContainer.getChild(i);
                if (!names.contains(child.getName())) {
                    this.nonIteratedOutputs.add(child);
                }
            }
        } else {
            this.nonIteratedInputs = Collections.emptyList();
            this.nonIteratedOutputs = Collections.emptyList();
        }
    }

}
