// Stand-in for the maker's base library (ch.e2e.event), written from the calls of ch.e2e.builder.trace.
package ch.e2e.event;

import java.lang.reflect.InvocationTargetException;
import java.util.EventListener;

/**
 * Base of AWT-style multicasters: a pair of listeners {@link #a} and {@link #b}, either of which can be
 * a multicaster itself, so that a chain of listeners is built. Subclasses implement the listener
 * interface by calling both.
 */
public abstract class EventMulticaster implements EventListener {

  /** the first listener of the pair */
  protected EventListener a;

  /** the second listener of the pair */
  protected EventListener b;

  /**
   * Joins two listeners: returns the other one if one is null, else a new multicaster of the given class
   * (which needs a no-argument constructor) calling a, then b.
   *
   * @param a the first listener
   * @param b the second listener
   * @param type the multicaster class
   * @return the joined listener
   */
  protected static EventListener addInternal(EventListener a, EventListener b,
      Class<? extends EventMulticaster> type) {
    if (a == null) {
      return b;
    }
    if (b == null) {
      return a;
    }
    EventMulticaster multicaster;
    try {
      multicaster = type.getDeclaredConstructor().newInstance();
    } catch (InstantiationException | IllegalAccessException | InvocationTargetException
        | NoSuchMethodException e) {
      throw new IllegalArgumentException("Cannot create a " + type.getName(), e);
    }
    multicaster.a = a;
    multicaster.b = b;
    return multicaster;
  }
}
