/*
 * Extends SAPIDocParser, itself an Adapter, without adding anything; the three constructors pass
 * the element with a folder, a trace container, or a container and flag upward.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public class SAPIDoc3Parser extends SAPIDocParser {
    public SAPIDoc3Parser(Element element, File documentFolder) {
        super(element, documentFolder);
    }

    public SAPIDoc3Parser(Element element, TraceContainer traceContainer, boolean addToContainer) {
        super(element, traceContainer, addToContainer);
    }

    public SAPIDoc3Parser(Element element, TraceContainer traceContainer) {
        super(element, traceContainer);
    }
}
