/*
 * A UmlObject whose two addChild overrides are both empty, so every child element offered to it is
 * dropped and UmlObject's own child handling never runs for it; construction is otherwise
 * inherited.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public class Out extends UmlObject {
    public Out(Element element, File documentFolder) {
        super(element, documentFolder);
    }

    public Out(Element element, TraceContainer traceContainer) {
        super(element, traceContainer);
    }

    @Override
    protected void addChild(Element child, File documentFile) {
    }

    @Override
    protected void addChild(Element child, TraceContainer traceContainer) {
    }
}
