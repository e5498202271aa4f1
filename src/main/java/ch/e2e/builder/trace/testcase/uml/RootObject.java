/*
 * A GenericFlow that differs only in returning ACTIVITY_DIAGRAM_MAIN from getFilename; both
 * constructors forward the element with a document folder or trace container to GenericFlow
 * unchanged, so all parsing and children come from GenericFlow.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import javax.swing.event.EventListenerList;

import org.w3c.dom.Element;

public class RootObject extends GenericFlow {
    private EventListenerList listeners = new EventListenerList();

    public RootObject(Element element, File documentFolder) {
        super(element, documentFolder);
    }

    public RootObject(Element element, TraceContainer traceContainer) {
        super(element, traceContainer);
    }

    @Override
    public String getFilename() {
        return UmlObjectTypes.ACTIVITY_DIAGRAM_MAIN;
    }
}
