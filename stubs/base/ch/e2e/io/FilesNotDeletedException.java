// Stand-in for the maker's base library (ch.e2e.io), written from the calls of ch.e2e.builder.trace.
package ch.e2e.io;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Thrown when files could not be deleted; holds these files.
 */
public class FilesNotDeletedException extends IOException {

  private static final long serialVersionUID = 1L;

  /** the files that were not deleted */
  private final List<File> files;

  /**
   * Creates the exception for the files that were not deleted.
   *
   * @param files the files that were not deleted
   */
  public FilesNotDeletedException(List<File> files) {
    super("Files not deleted: " + files);
    this.files = new ArrayList<>(files);
  }

  /**
   * Returns the files that were not deleted.
   *
   * @return the files
   */
  public List<File> getFiles() {
    return files;
  }
}
