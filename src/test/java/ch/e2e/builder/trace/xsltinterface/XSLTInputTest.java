/*
 * Tests XSLTInput's text wrapping as Saxon calls it from a stylesheet. The register helper binds a
 * lambda that calls a static XSLTInput method as an integrated extension function under the in
 * prefix's namespace. transform registers wrap and var on a fresh Processor. It then compiles a
 * stylesheet whose root template copies the result of the given XPath into an out element, and
 * runs it on a one-element document. Parameters set with XSLTInput.setParameter are read back
 * through var.
 */
package ch.e2e.builder.trace.xsltinterface;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;

import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.lib.ExtensionFunctionCall;
import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.IntegerValue;
import net.sf.saxon.value.SequenceType;
import net.sf.saxon.value.StringValue;

import org.junit.jupiter.api.Test;

class XSLTInputTest {

  /**
   * Matches ExtensionFunctionCall.call, so each registration can pass its body as a lambda.
   */
  private interface Body {
    Sequence call(XPathContext context, Sequence[] args) throws XPathException;
  }

  /** Registers a static method of XSLTInput as the integrated extension function in:name. */
  private static void register(Processor processor, String name, SequenceType result, Body body, SequenceType... args) {
    processor.registerExtensionFunction(new ExtensionFunctionDefinition() {
      public StructuredQName getFunctionQName() {
        return new StructuredQName("in", "urn:in", name);
      }

      public SequenceType[] getArgumentTypes() {
        return args;
      }

      public SequenceType getResultType(SequenceType[] types) {
        return result;
      }

      public ExtensionFunctionCall makeCallExpression() {
        return new ExtensionFunctionCall() {
          public Sequence call(XPathContext context, Sequence[] arguments) throws XPathException {
            return body.call(context, arguments);
          }
        };
      }
    });
  }

  private static int integer(Sequence value) throws XPathException {
    // Arguments are declared as single integers, so the head is an IntegerValue; the cast to int
    // drops any bits above 32.
    return (int) ((IntegerValue) value.head()).longValue();
  }

  /** Runs a stylesheet whose template on the root makes the output of the given XPath expression. */
  private static String transform(String select) throws Exception {
    // Processor(false) needs no licensed features, and integrated extension functions still work
    // with it.
    Processor processor = new Processor(false);
    SequenceType number = SequenceType.SINGLE_INTEGER;
    register(processor, "wrap", SequenceType.NODE_SEQUENCE, (context, a) -> XSLTInput.wrap(context,
        a[0].head().getStringValue(), integer(a[1]), integer(a[2]), integer(a[3]), integer(a[4])),
        SequenceType.SINGLE_STRING, number, number, number, number);
    register(processor, "var", SequenceType.OPTIONAL_STRING,
        (context, a) -> StringValue.makeStringValue(XSLTInput.getVariable(a[0].head().getStringValue())),
        SequenceType.SINGLE_STRING);
    // exclude-result-prefixes keeps the in namespace declaration off the out element, so the
    // expected strings need no xmlns.
    String xsl = "<xsl:stylesheet version='2.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform' xmlns:in='urn:in' exclude-result-prefixes='in'>"
        + "<xsl:output omit-xml-declaration='yes'/><xsl:template match='/'><out><xsl:copy-of select=\"" + select
        + "\"/></out></xsl:template></xsl:stylesheet>";
    StringWriter out = new StringWriter();
    processor.newXsltCompiler().compile(new StreamSource(new StringReader(xsl))).load30()
        .transform(new StreamSource(new StringReader("<x/>")), processor.newSerializer(out));
    return out.toString();
  }

  @Test
  void aStylesheetWrapsTheTextOfAParameterIntoTextLines() throws Exception {
    // The lines fall at y 20, 35 and 50 (15 apart, as the fourth argument gives) at x 10; with the
    // last argument 10, "trace the" (9 characters) shares a line, while "xumlruntime" (11) stands
    // alone.
    XSLTInput.setParameter(Map.of("label", "trace the xumlruntime calls"));
    assertEquals("<out><wrapper><text x=\"10\" y=\"20\"><tspan>trace the</tspan></text>"
        + "<text x=\"10\" y=\"35\"><tspan>xumlruntime</tspan></text>"
        + "<text x=\"10\" y=\"50\"><tspan>calls</tspan></text></wrapper></out>",
        transform("in:wrap(in:var('label'), 10, 20, 15, 10)"));
  }

  @Test
  void anEmptyTextGivesOneEmptyLine() throws Exception {
    // Empty text still yields one text element at the given x 1 and y 2, with an empty tspan.
    assertEquals("<out><wrapper><text x=\"1\" y=\"2\"><tspan/></text></wrapper></out>",
        transform("in:wrap('', 1, 2, 3, 4)"));
  }
}
