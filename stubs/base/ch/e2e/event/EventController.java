// Stand-in for the maker's base library (ch.e2e.event), written from the calls of ch.e2e.builder.trace.
package ch.e2e.event;

import java.util.EventObject;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Hands fired events to the registered executers, in the order of their registration.
 */
public final class EventController {

  private static final Logger LOGGER = Logger.getLogger(EventController.class.getName());

  /** the registered executers */
  private static final List<EventExecuter> EXECUTERS = new CopyOnWriteArrayList<>();

  private EventController() {
  }

  /**
   * Registers an executer.
   *
   * @param executer the executer
   */
  public static void addEventExecuter(EventExecuter executer) {
    EXECUTERS.add(executer);
  }

  /**
   * Unregisters an executer.
   *
   * @param executer the executer
   */
  public static void removeEventExecuter(EventExecuter executer) {
    EXECUTERS.remove(executer);
  }

  /**
   * Hands the event to each registered executer; a veto is logged and does not stop the others.
   *
   * @param event the event
   */
  public static void fire(EventObject event) {
    for (EventExecuter executer : EXECUTERS) {
      try {
        executer.execute(event);
      } catch (EventExecutionVetoException e) {
        LOGGER.log(Level.INFO, "Event vetoed: " + event, e);
      }
    }
  }
}
