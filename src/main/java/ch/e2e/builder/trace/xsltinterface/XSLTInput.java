package ch.e2e.builder.trace.xsltinterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.TransformerException;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.expr.parser.ExplicitLocation;
import net.sf.saxon.om.GroundedValue;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.pattern.AnyNodeTest;
import net.sf.saxon.s9api.Axis;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.tree.tiny.TinyBuilder;
import net.sf.saxon.value.SequenceExtent;

/**
 * Provides interface for XSL into data.
 * Static methods integrating with {@link "XSLExtensionFunction"} for integration into XSLT
 * The reference from the Dot Syntax e.g. {@link "{ch.e2e.builder.base.xsltinterface.XSLTInput}.getVariable()}
 * to the extension must match the String injected for {@literal "event.getVariables().put(.. , ..);"}
 *
 * @see ch.e2e.builder.base.xsltinterface.XSLTInput
 *
 */
public class XSLTInput extends ch.e2e.builder.base.xsltinterface.XSLTInput
{
    /**
     * holding the parameter injected into the XSLT by {@link #setParameter(Map)}
     */
    private static Map<String, String> parameterMap = new HashMap<>();

    /**
     * dynamic access method to XSL Parameter injected in the XSLTTransformer
     * @param name Parameter name
     * @return value of the XSL parameter
     */
    public static String getVariable(String name)
    {
        // A name not in the map gives null. Every transformation in the JVM shares the one static
        // map.
        return parameterMap.get(name);
    }

    /**
     * Set all parameter into the XSL environment.
     * @param parameterMap
     */
    static public void setParameter(Map<String, String> parameterMap)
    {
        // Keeps the caller's map itself, so later changes the caller makes to it show up here.
        // Passing null makes every later getVariable call throw.
        XSLTInput.parameterMap = parameterMap;
    }

    /**
     * This extension function is used to read a l text string from XSLT and split
     * the string in chunks of max allowed width, transforming and returning the
     * string into a SequenceExtent of SVG tspan elements. One tspan for each line.
     *
     * @param context - the XSLT context
     * @param text - the text string
     * @param x - the x coordinate for the next text element
     * @param y - the y coordinate for the next text element
     * @param lineHeight - the relative height of the text line
     * @param maxWidth - maximum character length of a line
     * @return the children of the generated wrapper document, or null on failure
     */
    public static GroundedValue wrap(XPathContext context, String text, int x, int y, int lineHeight, int maxWidth) {
        // XPathException is a TransformerException, so any builder failure ends here and the
        // caller gets null.
        try {
            // Create a new TinyBuilder to act as the destination for the generated elements
            TinyBuilder builder = createBuilder(context);
            // Starting at 0 puts the first line exactly at y.
            int lineNr = 0;

            //Start a document
            builder.startDocument(0);
            // A single root element. The sequence returned below is the document node's children,
            // which is this wrapper holding all text elements.
            startElement(context, builder, "wrapper");
            buildPlaintext(context, builder, x, y, lineHeight, maxWidth, lineNr, text);

            //Close wrapper and document element
            builder.endElement();
            builder.endDocument();

            //Extract the new document
            NodeInfo doc = builder.getCurrentRoot();
            return new SequenceExtent(doc.iterateAxis(Axis.CHILD.getAxisNumber(), AnyNodeTest.getInstance()));
        } catch (TransformerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Line n is drawn at y + n * lineHeight, e.g. y=10, lineHeight=12 gives 10, 22, 34. Returns
     * the next free line number.
     */
    private static int buildPlaintext(XPathContext context, TinyBuilder builder, int x, int y, int lineHeight, int maxWidth, int lineNr, String text) throws XPathException {
        String[] wrapped = wrapText(text, maxWidth);
        // When wrapping yields zero or one piece (empty text, or text within maxWidth), the
        // original text goes out unchanged as one line.
        if (wrapped.length > 1) {
            for (String aWrapped : wrapped) {
                appendSimpleTextElement(context, builder, aWrapped, x, y + lineNr * lineHeight);
                lineNr++;
            }
        } else {
            appendSimpleTextElement(context, builder, text, x, y + lineNr * lineHeight);
            lineNr++;
        }
        return lineNr;
    }

    private static String[] wrapText(String s, int maxWidth) {
        ArrayList<String> lines = new ArrayList<>();
        // Either a word longer than maxWidth, kept whole and unbroken, or 1..maxWidth characters
        // ending at whitespace or end of text. With maxWidth=10, "the quick brown fox" gives "the
        // quick" and "brown fox". maxWidth below 1 makes an invalid pattern and throws.
        Pattern wrapRE = Pattern.compile("(\\S\\S{" + maxWidth + ",}|.{1," + maxWidth + "})(\\s+|$)");
        Matcher m = wrapRE.matcher(s);
        while (m.find()) {
            String line = m.group();
            // A match always holds at least one character, so charAt is in range. Only one
            // trailing space is dropped; longer runs or tabs stay.
            if (line.charAt(line.length() - 1) == ' ')
                line = line.substring(0, line.length() -1);
            lines.add(line);
        }
        String[] result = new String[lines.size()];
        lines.toArray(result);
        return result;
    }

    /**
     * Writes text(x, y) > tspan(text). x and y are added while text is still the open element,
     * before tspan starts. The two endElement calls close tspan, then text.
     */
    private static void appendSimpleTextElement(XPathContext context, TinyBuilder builder, String text, int x, int y) throws XPathException {
        startElement(context, builder, "text");
        addAttribute(context, builder, "x", String.valueOf(x));
        addAttribute(context, builder, "y", String.valueOf(y));
        startElement(context, builder, "tspan");
        builder.characters(text, ExplicitLocation.UNKNOWN_LOCATION, 0);
        builder.endElement();
        builder.endElement();
    }

}
