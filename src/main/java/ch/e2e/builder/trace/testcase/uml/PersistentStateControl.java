/*
 * An Adapter subtype without own behaviour: its three constructors forward the element together
 * with a document folder, a trace container, or a container and addToContainer flag to Adapter.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public class PersistentStateControl extends Adapter {
    public PersistentStateControl(Element element, File documentFolder) {
        super(element, documentFolder);
    }

    public PersistentStateControl(Element element, TraceContainer traceContainer) {
        super(element, traceContainer);
    }

    public PersistentStateControl(Element element, TraceContainer traceContainer, boolean addToContainer) {
        super(element, traceContainer, addToContainer);
    }
}
