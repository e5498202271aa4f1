/*
 * An Output subtype adding nothing: both constructors forward to Output, so its type, "output"
 * name and toString all come from Output.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import org.w3c.dom.Element;

public class OutputExpansionNode extends Output {
    public OutputExpansionNode(UmlObject parent, Element element) {
        super(parent, element);
    }

    public OutputExpansionNode(UmlObject parent, Element element, TraceContainer traceContainer) {
        super(parent, element, traceContainer);
    }
}
