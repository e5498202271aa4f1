// Stand-in for the maker's base library (ch.e2e.builder.base.error), written from the calls of ch.e2e.builder.trace.
package ch.e2e.builder.base.error;

import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.TransformerException;

/**
 * Collects the errors and warnings of an XSLT transformation.
 */
public final class XSLTErrorHandler {
  private static final XSLTErrorHandler INSTANCE = new XSLTErrorHandler();

  private final List<BuilderError> errors = new ArrayList<>();

  private XSLTErrorHandler() {
  }

  /** Returns the one error handler. */
  public static XSLTErrorHandler getInstance() {
    return INSTANCE;
  }

  /**
   * Forgets the collected errors, and the warnings too if asked to.
   *
   * @param warnings whether the warnings are cleared as well
   */
  public synchronized void clear(boolean warnings) {
    errors.removeIf(e -> warnings || !e.isWarning());
  }

  /**
   * Records an error.
   *
   * @param exception the exception that reported the error
   */
  public synchronized void error(Exception exception) {
    String message = exception instanceof TransformerException
        ? ((TransformerException) exception).getMessageAndLocation()
        : exception.toString();
    errors.add(new BuilderError(message, false));
  }

  /**
   * Records a warning.
   *
   * @param warning the warning
   */
  public synchronized void warning(XSLTWarning warning) {
    errors.add(warning);
  }

  /** Returns the number of errors (not warnings) recorded since the last clear. */
  public synchronized int getErrorCount() {
    return (int) errors.stream().filter(e -> !e.isWarning()).count();
  }

  /** Returns a copy of the errors and warnings recorded, in the order they came. */
  public synchronized List<? extends BuilderError> getErrors() {
    return new ArrayList<>(errors);
  }
}
