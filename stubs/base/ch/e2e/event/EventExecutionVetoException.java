// Stand-in for the maker's base library (ch.e2e.event), written from the calls of ch.e2e.builder.trace.
package ch.e2e.event;

/**
 * Thrown by an {@link EventExecuter} that refuses an event.
 */
public class EventExecutionVetoException extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * Creates the exception.
   *
   * @param message the reason of the veto
   */
  public EventExecutionVetoException(String message) {
    super(message);
  }
}
