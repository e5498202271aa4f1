// Stand-in for the maker's base library (ch.e2e.io), written from the calls of ch.e2e.builder.trace.
package ch.e2e.io;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * File and stream helpers.
 */
public final class FileUtilities {

  /** characters not allowed in file names on common file systems */
  private static final String INVALID_FILENAME_CHARS = "\\/:*?\"<>|";

  private FileUtilities() {
  }

  /**
   * Copies all bytes of the stream to the target; both are closed afterwards.
   *
   * @param in the source
   * @param out the target
   */
  public static void copy(InputStream in, OutputStream out) throws IOException {
    try (InputStream source = in; OutputStream target = out) {
      source.transferTo(target);
    }
  }

  /**
   * Copies all characters of the reader to the writer; both are closed afterwards.
   *
   * @param in the source
   * @param out the target
   */
  public static void copy(Reader in, Writer out) throws IOException {
    try (Reader source = in; Writer target = out) {
      source.transferTo(target);
    }
  }

  /**
   * Returns the entries of a directory accepted by the filter.
   *
   * @param directory the directory
   * @param filter the filter
   * @return the accepted files; empty if the directory does not exist
   */
  public static File[] getFileList(File directory, FileFilter filter) {
    File[] files = directory.listFiles(filter);
    return files == null ? new File[0] : files;
  }

  /**
   * Returns the sub directories of a directory.
   *
   * @param directory the directory
   * @return the sub directories; empty if the directory does not exist
   */
  public static File[] getAllDirectories(File directory) {
    return getFileList(directory, File::isDirectory);
  }

  /**
   * Deletes a directory with all its content; a missing directory is ignored.
   *
   * @param directory the directory to delete
   * @throws FilesNotDeletedException listing the files and directories that could not be deleted
   */
  public static void deleteDirectory(File directory) throws FilesNotDeletedException {
    List<File> undeleted = new ArrayList<>();
    delete(directory, undeleted);
    if (!undeleted.isEmpty()) {
      throw new FilesNotDeletedException(undeleted);
    }
  }

  /**
   * Deletes a directory with all its content, ignoring what cannot be deleted.
   *
   * @param directory the directory to delete
   */
  public static void silentDeleteDirectory(File directory) {
    delete(directory, new ArrayList<>());
  }

  private static void delete(File file, List<File> undeleted) {
    if (file.isDirectory()) {
      for (File child : getFileList(file, null)) {
        delete(child, undeleted);
      }
    }
    if (file.exists() && !file.delete()) {
      undeleted.add(file);
    }
  }

  /**
   * Deletes the files (not the sub directories) of a directory.
   *
   * @param directory the directory
   * @throws FilesNotDeletedException listing the files that could not be deleted
   */
  public static void deleteAllFiles(File directory) throws FilesNotDeletedException {
    List<File> undeleted = new ArrayList<>();
    for (File file : getFileList(directory, File::isFile)) {
      if (!file.delete()) {
        undeleted.add(file);
      }
    }
    if (!undeleted.isEmpty()) {
      throw new FilesNotDeletedException(undeleted);
    }
  }

  /**
   * Makes a string usable as a file name: characters not allowed in file names (\ / : * ? " < > | and
   * control characters) are replaced.
   *
   * @param name the string
   * @param replacement the replacing character; (char) 0 drops the characters
   * @param strict whether to also replace every character other than letters, digits, '.', '-', '_' and blank
   * @return the file name
   */
  public static String getFilename(String name, char replacement, boolean strict) {
    StringBuilder result = new StringBuilder(name.length());
    for (char c : name.toCharArray()) {
      boolean invalid = INVALID_FILENAME_CHARS.indexOf(c) != -1 || Character.isISOControl(c)
          || (strict && !Character.isLetterOrDigit(c) && ".-_ ".indexOf(c) == -1);
      if (!invalid) {
        result.append(c);
      } else if (replacement != 0) {
        result.append(replacement);
      }
    }
    return result.toString();
  }
}
