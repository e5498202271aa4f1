/*
 * Input pin that names itself from its XML and can show how its value is derived. setNames splits
 * the first output child's dotted name into a pin name plus either an external name or a
 * transformation, or builds the transformation from a function element. toString turns these into
 * a cached "source -> name" label, and getData relabels the value when a transformation exists.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.ActionScriptTransformer;
import ch.e2e.builder.trace.testcase.response.TraceContainer;
import ch.e2e.builder.trace.tools.ActionScriptHelper;
import ch.e2e.dom.DomUtilities;
import ch.e2e.transformer.TransformerLoadException;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.namespace.NamespaceContext;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class InputPin extends Pin {

    /**
     * Passed to the resolver in toString; it comes from the testcase, or is ".io" inside the
     * document folder.
     */
    private File ioFile;
    private String displayName = null;

    public InputPin(Element element, TraceContainer traceContainer) {
        super(element, traceContainer);
        this.ioFile = traceContainer.getTestcase().getIOFile();
    }

    public InputPin(Element element, File documentFolder) {
        super(element, documentFolder);
        this.ioFile = new File(documentFolder, ".io");
    }

    @Override
    public Data getData() {
        Data data = super.getData();
        // With a transformation, returns a new Data with the same value and datatype, named by the
        // display label, with the flag set to true.
        return getTransformation() == null
                ? data
                : new Data(toString(), data.getValue(), data.getDatatype(), true);
    }

    @Override
    public int internalGetType() {
        return UmlObjectTypes.INPUT_PIN;
    }

    // strips links and line breaks from the resolved transformation text
    private static final Matcher MATCHER = Pattern.compile("<a href=\"[^>]*>|</a>|\n").matcher("");

    @Override
    public String toString() {
        // Computed once, so later name changes don't show. For example, external name "amount" and
        // name "total" give "amount -> total"; a transformation containing "---" gives
        // "transformation -> total"; otherwise the resolved text comes first, with anchor tags and
        // line breaks removed.
        if (this.displayName == null) {
            if (this.transformation == null) {
                this.displayName = this.externalName + " -> " + this.name;
            } else if (this.transformation.contains("---")) {
                this.displayName = "transformation -> " + this.name;
            } else {
                ActionScriptHelper helper = new ActionScriptHelper(this.ioFile);
                String s = helper.resolveActionScriptIO(this.transformation);
                this.displayName = MATCHER.reset(s).replaceAll("") + " -> " + this.name;
            }
        }
        return this.displayName;
    }

    @Override
    protected void setNames(Element element) {
        try {
            Node result = (Node)DomUtilities.evaluate(element, "output[1]/*[1]", (NamespaceContext)null, XPathConstants.NODE);
            if (result != null) {
                // A run of dots splits as one, so "total.amount" gives name "total" and external
                // name "amount", while "total.round.amount" gives transformation "round.amount". A
                // name without dots sets neither.
                String[] names = result.getNodeName().split("[.]+");
                Node function = (Node)DomUtilities.evaluate(element, "function[1]", (NamespaceContext)null, XPathConstants.NODE);
                this.name = names[0];

                if (function == null) {
                    if (names.length == 2) {
                        this.externalName = names[1];
                    } else if (names.length > 2) {
                        this.transformation = Stream.of(names).skip(1).collect(Collectors.joining("."));
                    }
                } else {
                    // A function element takes precedence over the dotted form: a copy is wrapped
                    // under a SCRIPT root and transformed to text.
                    Document doc = DomUtilities.newDocument("SCRIPT");
                    doc.getDocumentElement().appendChild(doc.importNode(function, true));

                    ActionScriptTransformer transformer = new ActionScriptTransformer();
                    this.transformation = transformer.transform(new DOMSource(doc));
                }
            }
        } catch (IOException | TransformerLoadException | TransformerException e) {
            // Errors are logged and not rethrown, so the pin may be left without these names.
            Logging.logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
            Logging.logger.throwing(getClass().getName(), "setNames", e);
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
    }

}
