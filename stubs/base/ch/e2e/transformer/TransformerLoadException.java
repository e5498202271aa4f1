// Stand-in for the maker's base library (ch.e2e.transformer), written from the calls of ch.e2e.builder.trace.
package ch.e2e.transformer;

/**
 * Thrown when a stylesheet cannot be found or compiled. It is neither an IOException nor a
 * TransformerException: callers catch it next to both in one multi-catch.
 */
public class TransformerLoadException extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * Creates the exception.
   *
   * @param message the message
   * @param cause the cause, may be null
   */
  public TransformerLoadException(String message, Throwable cause) {
    super(message, cause);
  }
}
