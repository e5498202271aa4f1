// Stand-in for the maker's base library (ch.e2e.event), written from the calls of ch.e2e.builder.trace.
package ch.e2e.event;

import java.util.EventObject;

/**
 * Receives the events fired through the {@link EventController}.
 */
public interface EventExecuter {

  /**
   * Handles an event.
   *
   * @param event the event
   * @throws EventExecutionVetoException if this executer refuses the event
   */
  void execute(EventObject event) throws EventExecutionVetoException;
}
