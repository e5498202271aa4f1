// Stand-in for the maker's base library (ch.e2e.xuml.substitutor), written from the calls of ch.e2e.builder.trace.
package ch.e2e.xuml.substitutor;

/**
 * Thrown when the placeholders of a text cannot be substituted.
 */
public class PlaceholderSubstitutorException extends Exception {
  private static final long serialVersionUID = 1L;

  /**
   * Creates the exception.
   *
   * @param message what failed
   * @param cause the cause, may be null
   */
  public PlaceholderSubstitutorException(String message, Throwable cause) {
    super(message, cause);
  }
}
