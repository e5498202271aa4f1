// Stand-in for the maker's base library (ch.e2e.builder.base.xsltinterface), written from the calls of ch.e2e.builder.trace.
package ch.e2e.builder.base.xsltinterface;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.expr.parser.ExplicitLocation;
import net.sf.saxon.om.NoNamespaceName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.tree.tiny.TinyBuilder;
import net.sf.saxon.type.BuiltInAtomicType;
import net.sf.saxon.type.Untyped;

/**
 * Input side of the XSLT extension functions: values the stylesheets read, and helpers for extension functions
 * that build new nodes.
 */
public class XSLTInput {
  private static int tracerWsdlImportNestingLevel;

  /**
   * Sets how many XSD nesting levels the WSDL import stylesheet imports.
   *
   * @param nestingLevel the nesting level
   */
  public static void setTracerWsdlImportNestingLevel(int nestingLevel) {
    tracerWsdlImportNestingLevel = nestingLevel;
  }

  /** Returns how many XSD nesting levels the WSDL import stylesheet imports. */
  public static int getTracerWsdlImportNestingLevel() {
    return tracerWsdlImportNestingLevel;
  }

  /**
   * Creates an opened tiny tree builder for the configuration of the given context.
   *
   * @param context the XSLT context
   * @return the builder, ready for {@code startDocument}
   */
  protected static TinyBuilder createBuilder(XPathContext context) {
    TinyBuilder builder = new TinyBuilder(context.getConfiguration().makePipelineConfiguration());
    builder.open();
    return builder;
  }

  /**
   * Starts an element without namespace; attributes may follow.
   *
   * @param context the XSLT context
   * @param builder the builder
   * @param name the local name of the element
   * @throws XPathException if the builder fails
   */
  protected static void startElement(XPathContext context, TinyBuilder builder, String name) throws XPathException {
    builder.startElement(new NoNamespaceName(name), Untyped.getInstance(), ExplicitLocation.UNKNOWN_LOCATION, 0);
  }

  /**
   * Adds an attribute without namespace to the element just started.
   *
   * @param context the XSLT context
   * @param builder the builder
   * @param name the local name of the attribute
   * @param value the value of the attribute
   * @throws XPathException if the builder fails
   */
  protected static void addAttribute(XPathContext context, TinyBuilder builder, String name, String value)
      throws XPathException {
    builder.attribute(new NoNamespaceName(name), BuiltInAtomicType.UNTYPED_ATOMIC, value,
        ExplicitLocation.UNKNOWN_LOCATION, 0);
  }
}
