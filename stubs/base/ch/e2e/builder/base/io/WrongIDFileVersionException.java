// Stand-in for the maker's base library (ch.e2e.builder.base.io), written from the calls of ch.e2e.builder.trace.
package ch.e2e.builder.base.io;

import java.io.File;

/**
 * Thrown when an id file was not written in the current id file version.
 */
public class WrongIDFileVersionException extends Exception {
  private static final long serialVersionUID = 1L;

  /**
   * Creates the exception for the given id file.
   *
   * @param file the id file of the wrong version
   */
  public WrongIDFileVersionException(File file) {
    super("The id file '" + file + "' is not of version " + UniqueIdService.VERSION + '.');
  }
}
