// Stand-in for the maker's base library (ch.e2e.logging), written from the calls of ch.e2e.builder.trace.
package ch.e2e.logging;

import java.util.logging.Logger;

/**
 * Access to the loggers.
 */
public final class LogManager {

  private LogManager() {
  }

  /**
   * Returns the logger of the given name.
   *
   * @param name the logger's name
   * @return the logger
   */
  public static Logger getLogger(String name) {
    return Logger.getLogger(name);
  }
}
