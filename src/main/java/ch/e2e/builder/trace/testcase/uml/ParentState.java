/*
 * A State subtype with no members of its own; both constructors pass the element with a document
 * folder or trace container to State.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public class ParentState extends State {
    public ParentState(Element element, File documentFolder) {
        super(element, documentFolder);
    }

    public ParentState(Element element, TraceContainer traceContainer) {
        super(element, traceContainer);
    }
}
