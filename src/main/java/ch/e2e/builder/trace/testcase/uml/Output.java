/*
 * A DataContainer named "output" that reports the OUTPUT type. Its toString prints "self (on
 * exit)" when the parent is a StateTransition and the inherited name otherwise, so the parent set
 * at construction decides the label.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import org.w3c.dom.Element;

public class Output extends DataContainer {
    private static final String NAME = "output";

    public Output(UmlObject parent, Element element) {
        super(NAME, parent, element);
    }

    public Output(UmlObject parent, Element element, TraceContainer traceContainer) {
        super(NAME, parent, element, traceContainer);
    }

    @Override
    public int internalGetType() {
        return UmlObjectTypes.OUTPUT;
    }

    @Override
    public String toString() {
        return parent instanceof StateTransition ? "self (on exit)" : getName();
    }
}
