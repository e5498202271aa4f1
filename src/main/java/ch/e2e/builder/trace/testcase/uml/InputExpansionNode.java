/*
 * Input container for an iterator flow that also records an external name read from its element,
 * and whether that name marks a reference. The name is read once, after the container has been
 * built, and can later be replaced through setExternalName.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;
import ch.e2e.dom.BridgeNamespaceContext;
import ch.e2e.dom.DomUtilities;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Element;

public class InputExpansionNode extends Input implements Referenceable {

    private String externalName;
    private boolean usesReference = false;

    public InputExpansionNode(UmlObject parent, Element element) {
        super(parent, element);
        initialize(element);
    }

    public InputExpansionNode(UmlObject parent, Element element, TraceContainer traceContainer) {
        super(parent, element, traceContainer);
        initialize(element);
    }

    @Override
    public String getExternalName() {
        return this.externalName;
    }

    @Override
    public void setExternalName(String externalName) {
        this.externalName = externalName;
    }

    /**
     * Assumes the first child is a Data; any other child type throws ClassCastException.
     */
    @Override
    public Data getData() {
        return (Data)getChild(0);
    }

    @Override
    public boolean usesReference() {
        return this.usesReference;
    }

    private void initialize(Element element) {
        try {
            this.externalName = (String)DomUtilities.evaluate(element, "*/name()", (BridgeNamespaceContext)null, XPathConstants.STRING);
            // names containing "---" denote references
            this.usesReference = this.externalName.contains("---");
        } catch (XPathExpressionException e) {
            // On failure the stack trace is printed and the node keeps a null external name and
            // usesReference false.
            e.printStackTrace();
        }
    }

}
