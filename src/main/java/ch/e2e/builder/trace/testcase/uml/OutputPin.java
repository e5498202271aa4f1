/*
 * A pin on the output side that takes its names from the element name of the first child under
 * output. setNames, called by Pin during construction, splits that name on dots into internal and
 * external parts, and toString shows the internal name and what it maps to.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.util.List;

import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Element;

public class OutputPin extends Pin {
    public OutputPin(Element element, File documentFolder) {
        super(element, documentFolder);
    }

    public OutputPin(Element element, TraceContainer traceContainer) {
        super(element, traceContainer);
    }

    @Override
    public int internalGetType() {
        return UmlObjectTypes.OUTPUT_PIN;
    }

    @Override
    public String toString() {
        // Falls back to transformation when no external name was found; if both are null,
        // concatenation prints "null".
        String extName = externalName == null ? transformation : externalName;

        return name + " -> " + extName;
    }

    @Override
    protected void setNames(Element element) {
        // Example: a child named a.b gives tokens a and b, so name is b and externalName is a; a
        // run of dots counts as one separator.
        String expression = "tokenize(name(output/*), '[\\.]+')";

        try {
            @SuppressWarnings("unchecked")
            List<String> names = (List<String>) DomUtilities.evaluate(
                    element, expression, (NamespaceContext) null, XPathConstants.NODESET);

            // A name without a dot yields one token, so get(1) throws IndexOutOfBoundsException,
            // which this catch does not handle.
            name = names.get(1);
            externalName = names.get(0);
        } catch (XPathExpressionException e) {
        }
    }

    protected void setName(Element element) {
        // Kept only if evaluation throws; when the name lacks "...", substring-after returns an
        // empty string instead.
        name = "unknown";

        String expression = "substring-after(name(output/*), '...')";

        try {
            name = (String) DomUtilities.evaluate(
                    element, expression, (NamespaceContext) null, XPathConstants.STRING);
        } catch (XPathExpressionException e) {
        }
    }
}
