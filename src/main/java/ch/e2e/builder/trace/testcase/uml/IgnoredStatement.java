/*
 * Script object that is read like any other but prints as its XML element name.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public class IgnoredStatement extends ScriptObject {

    public IgnoredStatement(Element element, File documentFolder) {
        super(element, documentFolder);
    }

    public IgnoredStatement(Element element, TraceContainer traceContainer) {
        super(element, traceContainer);
    }

    /**
     * Shows only the element name, not any content.
     */
    @Override
    public String toString() {
        return getXmlElementName();
    }

}
