// Stand-in for the maker's base library (ch.e2e.xuml.settings), written from the calls of ch.e2e.builder.trace.
package ch.e2e.xuml.settings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The settings of a repository: placeholder values for the repository's entries.
 * <p>
 * They are read from the entry {@value #SETTINGS_ENTRY} of the repository zip, overlaid with the changed settings
 * kept beside the repository in {@code <repository>.settings}. Both are properties files in UTF-8; a key
 * {@code name} sets the placeholder {@code ${name}} in every entry, a key {@code name@entry} only in that entry.
 */
public class Settings {
  /** The zip entry holding the repository's settings. */
  public static final String SETTINGS_ENTRY = "settings.properties";

  private static final String CHANGED_SETTINGS_SUFFIX = ".settings";

  private final Map<String, Setting> settings = new LinkedHashMap<>();

  private Settings() {
  }

  /**
   * Reads the settings of a repository together with the changed settings kept beside it.
   *
   * @param repository the repository zip
   * @return the settings
   * @throws SettingsException if the repository or the changed settings cannot be read
   */
  public static Settings createFromRepositoryWithChangedSettings(File repository) throws SettingsException {
    Settings result = new Settings();
    try (ZipFile zipFile = new ZipFile(repository)) {
      ZipEntry entry = zipFile.getEntry(SETTINGS_ENTRY);
      if (entry != null) {
        try (InputStream in = zipFile.getInputStream(entry)) {
          result.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
      }
      File changed = new File(repository.getPath() + CHANGED_SETTINGS_SUFFIX);
      if (changed.isFile()) {
        try (Reader reader = Files.newBufferedReader(changed.toPath(), StandardCharsets.UTF_8)) {
          result.load(reader);
        }
      }
    } catch (IOException e) {
      throw new SettingsException("Cannot read the settings of the repository " + repository, e);
    }
    return result;
  }

  private void load(Reader reader) throws IOException {
    Properties properties = new Properties();
    properties.load(reader);
    for (String key : properties.stringPropertyNames()) {
      int at = key.indexOf('@');
      String name = at < 0 ? key : key.substring(0, at);
      String entry = at < 0 ? null : key.substring(at + 1);
      settings.put(key, new Setting(name, entry, properties.getProperty(key)));
    }
  }

  /** Returns the settings by their key. */
  public Map<String, Setting> getSettings() {
    return settings;
  }

  /**
   * Returns the placeholder values for the given entry of the repository.
   *
   * @param entryName the name of the zip entry
   * @return placeholder name -> value
   */
  public Map<String, String> getSubstitutions(String entryName) {
    return Setting.toSubstitutions(settings.values(), entryName);
  }
}
