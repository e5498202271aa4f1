// Stand-in for the maker's base library (ch.e2e.xuml.template), written from the calls of ch.e2e.builder.trace.
package ch.e2e.xuml.template;

/**
 * Thrown when a template cannot be processed or written.
 */
public class TemplateProcessingException extends Exception {
  private static final long serialVersionUID = 1L;

  /**
   * Creates the exception.
   *
   * @param message what failed
   * @param cause the cause, may be null
   */
  public TemplateProcessingException(String message, Throwable cause) {
    super(message, cause);
  }
}
