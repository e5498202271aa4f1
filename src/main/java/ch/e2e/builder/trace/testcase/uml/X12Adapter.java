/*
 * Adapter subclass whose three constructors match the argument shapes UmlObjectFactory looks up by
 * reflection, each passing straight to Adapter.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public class X12Adapter extends Adapter {
  public X12Adapter(Element element, File documentFolder) {
    super(element, documentFolder);
  }

  public X12Adapter(Element element, TraceContainer traceContainer, boolean addToContainer) {
    super(element, traceContainer, addToContainer);
  }

  public X12Adapter(Element element, TraceContainer traceContainer) {
    super(element, traceContainer);
  }
}
