// Stand-in for the maker's base library (ch.e2e.resource), written from the calls of ch.e2e.builder.trace.
package ch.e2e.resource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Properties read from a properties file or a resource bundle, with typed getters; a getter without default
 * throws a {@link MissingResourceException} for a missing key. String arrays are stored comma separated
 * (a comma or backslash in an item is escaped with a backslash).
 */
public class Properties extends java.util.Properties {

  private static final long serialVersionUID = 1L;

  private static final Logger LOGGER = Logger.getLogger(Properties.class.getName());

  /** the properties file, null for resource bundle properties */
  private File propertiesFile;

  /**
   * Creates the properties of a file, loaded if the file exists.
   *
   * @param propertiesFile the properties file
   */
  public Properties(File propertiesFile) {
    this.propertiesFile = propertiesFile;
    if (propertiesFile.exists()) {
      try (InputStream in = new FileInputStream(propertiesFile)) {
        load(in);
      } catch (IOException e) {
        LOGGER.log(Level.WARNING, "Cannot read " + propertiesFile, e);
      }
    }
  }

  /**
   * Creates the properties of a resource bundle found on the class path.
   *
   * @param bundleName the bundle's base name, e.g. "ch.e2e.builder.trace.properties.testcase"
   * @throws MissingResourceException if there is no such bundle
   */
  public Properties(String bundleName) {
    ResourceBundle bundle = ResourceBundle.getBundle(bundleName);
    for (String key : bundle.keySet()) {
      setProperty(key, bundle.getString(key));
    }
  }

  /**
   * Returns whether the properties file exists.
   *
   * @return true if the file exists
   */
  public boolean exists() {
    return propertiesFile != null && propertiesFile.exists();
  }

  /**
   * Writes the properties to the properties file, creating its folder if needed.
   *
   * @param timestamp whether to write the date comment line that {@link #store(OutputStream, String)} writes
   */
  public void write(boolean timestamp) throws IOException {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    store(buffer, null);
    byte[] bytes = buffer.toByteArray();
    int start = 0;
    if (!timestamp) {
      while (start < bytes.length && bytes[start] != '\n') {
        start++;
      }
      start++;
    }
    File folder = propertiesFile.getAbsoluteFile().getParentFile();
    if (folder != null) {
      folder.mkdirs();
    }
    try (OutputStream out = new FileOutputStream(propertiesFile)) {
      out.write(bytes, start, bytes.length - start);
    }
  }

  /**
   * Returns the properties file.
   *
   * @return the file, null for resource bundle properties
   */
  public File getPropertiesFile() {
    return propertiesFile;
  }

  /**
   * Sets the file the properties are written to.
   *
   * @param propertiesFile the file
   */
  public void setPropertiesFile(File propertiesFile) {
    this.propertiesFile = propertiesFile;
  }

  /**
   * Returns a property.
   *
   * @param key the key
   * @return the value
   * @throws MissingResourceException if the key is missing
   */
  public String getString(String key) {
    String value = getProperty(key);
    if (value == null) {
      throw new MissingResourceException("Missing property " + key, getClass().getName(), key);
    }
    return value;
  }

  /**
   * Returns a property, or the default if the key is missing.
   *
   * @param key the key
   * @param defaultValue the default
   * @return the value
   */
  public String getString(String key, String defaultValue) {
    return getProperty(key, defaultValue);
  }

  /**
   * Returns a boolean property ("true" ignoring case is true).
   *
   * @param key the key
   * @return the value
   * @throws MissingResourceException if the key is missing
   */
  public boolean getBoolean(String key) {
    return Boolean.parseBoolean(getString(key).trim());
  }

  /**
   * Returns a boolean property, or the default if the key is missing.
   *
   * @param key the key
   * @param defaultValue the default
   * @return the value
   */
  public boolean getBoolean(String key, boolean defaultValue) {
    return containsKey(key) ? getBoolean(key) : defaultValue;
  }

  /**
   * Returns an integer property.
   *
   * @param key the key
   * @return the value
   * @throws MissingResourceException if the key is missing
   * @throws NumberFormatException if the value is not an integer
   */
  public long getInteger(String key) {
    return Long.parseLong(getString(key).trim());
  }

  /**
   * Returns an integer property, or the default if the key is missing.
   *
   * @param key the key
   * @param defaultValue the default
   * @return the value
   * @throws NumberFormatException if the value is not an integer
   */
  public long getInteger(String key, long defaultValue) {
    return containsKey(key) ? getInteger(key) : defaultValue;
  }

  /**
   * Returns a string array property.
   *
   * @param key the key
   * @return the items
   * @throws MissingResourceException if the key is missing
   */
  public String[] getStringArray(String key) {
    String value = getString(key);
    List<String> items = new ArrayList<>();
    if (!value.isEmpty()) {
      StringBuilder item = new StringBuilder();
      for (int i = 0; i < value.length(); i++) {
        char c = value.charAt(i);
        if (c == '\\' && i + 1 < value.length()) {
          item.append(value.charAt(++i));
        } else if (c == ',') {
          items.add(item.toString());
          item.setLength(0);
        } else {
          item.append(c);
        }
      }
      items.add(item.toString());
    }
    return items.toArray(new String[0]);
  }

  /**
   * Sets a boolean property.
   *
   * @param key the key
   * @param value the value
   */
  public void setProperty(String key, boolean value) {
    setProperty(key, String.valueOf(value));
  }

  /**
   * Sets an integer property.
   *
   * @param key the key
   * @param value the value
   */
  public void setProperty(String key, int value) {
    setProperty(key, String.valueOf(value));
  }

  /**
   * Sets an integer property.
   *
   * @param key the key
   * @param value the value
   */
  public void setProperty(String key, long value) {
    setProperty(key, String.valueOf(value));
  }

  /**
   * Sets a string array property.
   *
   * @param key the key
   * @param values the items
   */
  public void setProperty(String key, String[] values) {
    StringBuilder value = new StringBuilder();
    for (String item : values) {
      if (value.length() > 0) {
        value.append(',');
      }
      value.append(item.replace("\\", "\\\\").replace(",", "\\,"));
    }
    setProperty(key, value.toString());
  }

  /**
   * Removes a property.
   *
   * @param key the key
   */
  public void removeProperty(String key) {
    remove(key);
  }
}
