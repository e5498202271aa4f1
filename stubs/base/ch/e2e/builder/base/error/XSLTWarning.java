// Stand-in for the maker's base library (ch.e2e.builder.base.error), written from the calls of ch.e2e.builder.trace.
package ch.e2e.builder.base.error;

/**
 * A warning reported by an XSLT transformation.
 */
public class XSLTWarning extends BuilderError {
  /**
   * Creates the warning.
   * <p>
   * The library passes null for both details and never reads them, so they are not kept.
   *
   * @param message the warning message
   * @param x a detail of the warning, may be null
   * @param y a detail of the warning, may be null
   */
  public XSLTWarning(String message, String x, String y) {
    super(message, true);
  }
}
