// Stand-in for the maker's base library (ch.e2e.builder.base.error), written from the calls of ch.e2e.builder.trace.
package ch.e2e.builder.base.error;

/**
 * An error or warning that occurred while the builder processed something.
 */
public class BuilderError {
  private final String message;
  private final boolean warning;

  /**
   * Creates an error or a warning.
   *
   * @param message the message describing the problem
   * @param warning true for a warning, false for an error
   */
  public BuilderError(String message, boolean warning) {
    this.message = message;
    this.warning = warning;
  }

  /** Returns the message describing the problem. */
  public String getMessage() {
    return message;
  }

  /** Returns true for a warning, false for an error. */
  public boolean isWarning() {
    return warning;
  }

  @Override
  public String toString() {
    return (warning ? "Warning: " : "Error: ") + message;
  }
}
