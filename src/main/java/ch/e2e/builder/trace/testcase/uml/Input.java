/*
 * Data container built under the fixed name "input" that reports the INPUT type.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import org.w3c.dom.Element;

public class Input extends DataContainer {

    private static final String NAME = "input";

    public Input(UmlObject parent, Element element) {
        super(NAME, parent, element);
    }

    public Input(UmlObject parent, Element element, TraceContainer traceContainer) {
        super(NAME, parent, element, traceContainer);
    }

    @Override
    public int internalGetType() {
        return UmlObjectTypes.INPUT;
    }

    /**
     * Labelled "self (on entry)" when its owner is a StateTransition, otherwise by its name.
     */
    @Override
    public String toString() {
        return this.parent instanceof StateTransition ? "self (on entry)" : getName();
    }

}
