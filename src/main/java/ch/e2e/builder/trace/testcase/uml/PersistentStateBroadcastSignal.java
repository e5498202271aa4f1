/*
 * Extends Adapter without adding fields or methods; the three constructors pass the element and
 * either a document folder, a trace container, or a container with addToContainer flag straight to
 * Adapter.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public class PersistentStateBroadcastSignal extends Adapter {
    public PersistentStateBroadcastSignal(Element element, File documentFolder) {
        super(element, documentFolder);
    }

    public PersistentStateBroadcastSignal(Element element, TraceContainer traceContainer) {
        super(element, traceContainer);
    }

    public PersistentStateBroadcastSignal(Element element, TraceContainer traceContainer, boolean addToContainer) {
        super(element, traceContainer, addToContainer);
    }
}
