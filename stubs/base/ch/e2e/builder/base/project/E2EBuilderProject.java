// Stand-in for the maker's base library (ch.e2e.builder.base.project), written from the calls of ch.e2e.builder.trace.
package ch.e2e.builder.base.project;

import java.io.File;

/**
 * A builder project; the library only needs its home folder.
 */
public class E2EBuilderProject {
  private final File projectHome;

  /**
   * Creates a project living in the given folder.
   *
   * @param projectHome the project's home folder
   */
  public E2EBuilderProject(File projectHome) {
    this.projectHome = projectHome;
  }

  /** Returns the project's home folder. */
  public File getProjectHome() {
    return projectHome;
  }
}
