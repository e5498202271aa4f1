// Stand-in for the maker's base library (ch.e2e.builder.base.xsltinterface), written from the calls of ch.e2e.builder.trace.
package ch.e2e.builder.base.xsltinterface;

/**
 * Output side of the XSLT extension functions: which module and message view the messages of a transformation go to,
 * and the action the transformation runs for.
 */
public class XSLTOutput {
  /** The module using the message view; set by subclasses. */
  protected static String module;

  /** The message view the messages go to; set by subclasses. */
  protected static String messageView;

  private static String xsltAction;

  /** Returns the module using the message view, or null. */
  public static String getModuleName() {
    return module;
  }

  /** Returns the message view the messages go to, or null. */
  public static String getMessgeView() {
    return messageView;
  }

  /**
   * Sets the action the next transformation runs for.
   *
   * @param xsltAction the action, or null for none
   */
  public static void setXsltAction(String xsltAction) {
    XSLTOutput.xsltAction = xsltAction;
  }
}
