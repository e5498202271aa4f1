// Stand-in for the maker's base library (ch.e2e.xuml.settings), written from the calls of ch.e2e.builder.trace.
package ch.e2e.xuml.settings;

/**
 * Thrown when the settings of a repository cannot be read.
 */
public class SettingsException extends Exception {
  private static final long serialVersionUID = 1L;

  /**
   * Creates the exception.
   *
   * @param message what failed
   * @param cause the cause, may be null
   */
  public SettingsException(String message, Throwable cause) {
    super(message, cause);
  }
}
