package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;
import ch.e2e.dom.DomUtilities;

import java.io.File;

import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Element;

public class ValuePin extends Pin {
  public ValuePin(Element element, File documentFolder) {
    super(element, documentFolder);
  }

  public ValuePin(Element element, TraceContainer traceContainer) {
    super(element, traceContainer);
  }

  @Override
  public int internalGetType() {
    return UmlObjectTypes.VALUE_PIN;
  }

  @Override
  protected void setNames(Element element) {
    String expression = "name(output[1]/*[1])";

    try {
      // The cast selects the NamespaceContext overload of evaluate. If evaluation fails, both
      // names keep their previous values.
      name = (String) DomUtilities.evaluate(element, expression, (NamespaceContext) null, XPathConstants.STRING);
      externalName = name;
    } catch (XPathExpressionException e) {
      // ignored
    }
  }
}
