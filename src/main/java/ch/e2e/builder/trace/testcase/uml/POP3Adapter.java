/*
 * Nothing beyond Adapter is defined; each constructor hands the element with a document folder, a
 * trace container, or a container and addToContainer flag to Adapter.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public class POP3Adapter extends Adapter {
    public POP3Adapter(Element element, File documentFolder) {
        super(element, documentFolder);
    }

    public POP3Adapter(Element element, TraceContainer traceContainer) {
        super(element, traceContainer);
    }

    public POP3Adapter(Element element, TraceContainer traceContainer, boolean addToContainer) {
        super(element, traceContainer, addToContainer);
    }
}
