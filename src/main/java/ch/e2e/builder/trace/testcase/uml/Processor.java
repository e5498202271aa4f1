/*
 * Wraps a GenericFlow and forwards name, children, input, output, runtime, leaf test, child lookup
 * and parent to it. From a document folder the inner flow is built from the same element; from a
 * trace container it comes from a genericFlow child given to addChild.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public abstract class Processor extends Flow {
    /**
     * Has no initializer, so a value assigned from addChild while the superclass constructor runs
     * is kept; until assigned, each forwarding method throws NullPointerException.
     */
    private Flow realFlow;

    public Processor(Element element, File documentFolder) {
        super(element.getAttribute("name"));
        realFlow = new GenericFlow(element, documentFolder);
    }

    public Processor(Element element, TraceContainer traceContainer) {
        super(element, traceContainer);
    }

    public Flow getRealFlow() {
        return realFlow;
    }

    @Override
    public boolean isLeaf() {
        return realFlow.isLeaf();
    }

    @Override
    public String getName() {
        return realFlow.getName();
    }

    @Override
    public int getChildCount() {
        return realFlow.getChildCount();
    }

    @Override
    public Object getChild(int i) {
        return realFlow.getChild(i);
    }

    @Override
    public DataContainer getInput() {
        return realFlow.getInput();
    }

    @Override
    public DataContainer getOutput() {
        return realFlow.getOutput();
    }

    @Override
    public long getRuntime() {
        return realFlow.getRuntime();
    }

    public boolean yieldsError() {
        // True only for the text true in any letter case; a missing attribute or other text gives
        // false.
        return Boolean.parseBoolean(realFlow.getAttribute("error"));
    }

    @Override
    protected void addChild(Element child, TraceContainer traceContainer) {
        if (child.getNodeName().equals(StringConstants.XML_genericFlow)) {
            // The iteration entry is registered for this Processor, not the inner flow; a later
            // genericFlow child replaces the earlier one.
            realFlow = new GenericFlow(child, traceContainer, false);
            traceContainer.addIterationElement(this, child);
        } else {
            super.addChild(child, traceContainer);
        }
    }

    @Override
    public UmlObject findChild(final String originalName) {
        return realFlow.findChild(originalName);
    }

    @Override
    void setParent(UmlObject parent) {
        super.setParent(parent);
        // Gives the inner flow the same parent so answers forwarded to it match this node's place
        // in the tree.
        realFlow.setParent(parent);
    }
}
