// Stand-in for the maker's base library (ch.e2e.builder.base.io), written from the calls of ch.e2e.builder.trace.
package ch.e2e.builder.base.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Creates, loads and saves unique ids (name -> id, the id being usable as a folder name).
 * <p>
 * An id file holds the version line {@code version=1} followed by the ids in properties format.
 */
public final class UniqueIdService {
  /** The current version of the id files. */
  static final String VERSION = "1";

  private static final String VERSION_LINE = "version=" + VERSION;

  private static final Logger logger = Logger.getLogger(UniqueIdService.class.getName());

  private UniqueIdService() {
  }

  /**
   * Creates an id from the given prefix that is not yet one of the ids' values and puts it into the ids for the name.
   *
   * @param name the name to create an id for
   * @param prefix the prefix of the new id
   * @param ids the known ids (name -> id), receives the new id
   * @return the new id
   */
  public static String createUniqueId(String name, String prefix, Map<String, String> ids) {
    String id = prefix;
    for (int i = 1; id.isEmpty() || isUsed(id, ids); i++) {
      id = prefix + i;
    }
    ids.put(name, id);
    return id;
  }

  /** Ids are folder names: compare them as a case-insensitive file system would. */
  private static boolean isUsed(String id, Map<String, String> ids) {
    for (String used : ids.values()) {
      if (id.equalsIgnoreCase(used)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Reads the ids of the given id file.
   *
   * @param file the id file
   * @return the ids (name -> id); empty if the file does not exist or cannot be read
   * @throws WrongIDFileVersionException if the file is not of the current version
   */
  public static Map<String, String> loadUniqueIds(File file) throws WrongIDFileVersionException {
    Map<String, String> ids = new HashMap<>();
    if (!file.exists()) {
      return ids;
    }
    try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
      if (!VERSION_LINE.equals(reader.readLine())) {
        throw new WrongIDFileVersionException(file);
      }
      Properties properties = new Properties();
      properties.load(reader);
      for (String name : properties.stringPropertyNames()) {
        ids.put(name, properties.getProperty(name));
      }
    } catch (IOException e) {
      logger.log(Level.SEVERE, "Cannot read the id file " + file, e);
    }
    return ids;
  }

  /**
   * Writes the ids to the given id file.
   *
   * @param ids the ids (name -> id)
   * @param file the id file
   */
  public static void saveIds(Map<String, String> ids, File file) {
    Properties properties = new Properties();
    properties.putAll(ids);
    file.getParentFile().mkdirs();
    try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
      writer.write(VERSION_LINE);
      writer.write(System.lineSeparator());
      properties.store(writer, null);
    } catch (IOException e) {
      logger.log(Level.SEVERE, "Cannot write the id file " + file, e);
    }
  }
}
