/*
 * Generic node that keeps its element's own data but never gains children: all three addChild
 * overrides do nothing, so any child passed to them is ignored.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public class FallbackUmlObject extends UmlObject {

    public FallbackUmlObject(Element element, File ioFolder) {
        super(element, ioFolder);
    }
    public FallbackUmlObject(Element element, TraceContainer tc) {
        super(element, tc);
    }

    @Override
    protected void addChild(Element wrapperNode, File ioFolder) {
        // don't add child objects
    }
    @Override
    protected void addChild(Element wrapperNode, TraceContainer tc) {
        // don't add child objects
    }
    /**
     * Children attached directly are dropped too, not only those built from elements.
     */
    @Override
    public void addChild(UmlObject child) {
        // don't add child objects
    }
}
