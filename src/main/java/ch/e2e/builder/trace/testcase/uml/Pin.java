/*
 * Base for pins that carry an external name, a transformation, and external and internal IO keys.
 * After the superclass constructor, initialize calls the subclass's setNames, reads the external
 * IO key from the element, and then flags the pin as using a reference when the external name
 * contains "---". The pin is always a leaf and exposes the first child of its output container as
 * its Data.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;
import ch.e2e.dom.DomUtilities;

import java.io.File;

import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Element;

public abstract class Pin extends IOUmlObject implements Referenceable {
    protected String externalName;
    protected String transformation;
    private String externalIOKey;
    private String internalIOKey;
    private boolean usesReference = false;

    public Pin(Element element, TraceContainer traceContainer) {
        super(element, traceContainer);
        // Runs after super, so setNames sees a finished superclass, but field initializers of the
        // subclass have not run yet at this point.
        initialize(element);
    }

    public Pin(Element element, File documentFolder) {
        super(element, documentFolder);
        initialize(element);
    }

    protected abstract void setNames(Element element);

    @Override
    public String getExternalName() {
        return externalName;
    }

    @Override
    public void setExternalName(String externalName) {
        this.externalName = externalName;
    }

    public String getTransformation() {
        return transformation;
    }

    @Override
    public boolean usesReference() {
        return usesReference;
    }

    public String getInternalIOKey() {
        return internalIOKey;
    }

    public void setInternalIOKey(String internalIOKey) {
        this.internalIOKey = internalIOKey;
    }

    public String getExternalIOKey() {
        return externalIOKey;
    }

    @Override
    public Data getData() {
        // Assumes the output container's first child is a Data; any other type throws
        // ClassCastException.
        return (Data) getOutput().getChild(0);
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    private void initialize(Element element) {
        setNames(element);
        setExternalIOKey(element);

        // Must follow setNames, which sets externalName; a later setExternalName call does not
        // recompute this flag.
        usesReference = externalName != null && externalName.contains("---");
    }

    private void setExternalIOKey(Element element) {
        // STRING evaluation gives the text of the first element under the first output, or an
        // empty string if there is none; on an XPath error externalIOKey stays null.
        String expression = "output[1]/*[1]";

        try {
            externalIOKey = (String) DomUtilities.evaluate(
                    element, expression, (NamespaceContext) null, XPathConstants.STRING);
        } catch (XPathExpressionException e) {
        }
    }
}
