/*
 * Adapter subclass that only forwards its three constructors. UmlObjectFactory finds it by
 * reflection from the element name; for example, "waitForThread" resolves to this class.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public class WaitForThread extends Adapter {
  public WaitForThread(Element element, File documentFolder) {
    super(element, documentFolder);
  }

  public WaitForThread(Element element, TraceContainer traceContainer, boolean addToContainer) {
    super(element, traceContainer, addToContainer);
  }

  public WaitForThread(Element element, TraceContainer traceContainer) {
    super(element, traceContainer);
  }
}
