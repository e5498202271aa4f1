/*
 * An Action subtype whose getActionType returns SEND whatever the element holds; both constructors
 * forward the element and a folder or trace container to Action.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public class PersistentStateSignalAction extends Action {
    public PersistentStateSignalAction(Element element, File documentFolder) {
        super(element, documentFolder);
    }

    public PersistentStateSignalAction(Element element, TraceContainer traceContainer) {
        super(element, traceContainer);
    }

    @Override
    public Type getActionType() {
        return Type.SEND;
    }
}
