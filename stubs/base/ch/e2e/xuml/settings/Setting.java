// Stand-in for the maker's base library (ch.e2e.xuml.settings), written from the calls of ch.e2e.builder.trace.
package ch.e2e.xuml.settings;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * One setting: the value of a placeholder, for all entries of a repository or for one entry only.
 */
public class Setting {
  private final String name;
  private final String entry;
  private final String value;

  /**
   * Creates the setting.
   *
   * @param name the placeholder name
   * @param entry the entry the setting is bound to, or null for all entries
   * @param value the value of the placeholder
   */
  public Setting(String name, String entry, String value) {
    this.name = name;
    this.entry = entry;
    this.value = value;
  }

  /**
   * Returns the placeholder values the given settings define for an entry; a setting bound to the entry overrides
   * one for all entries.
   *
   * @param settings the settings
   * @param entryName the name of the entry
   * @return placeholder name -> value
   */
  public static Map<String, String> toSubstitutions(Collection<Setting> settings, String entryName) {
    Map<String, String> substitutions = new HashMap<>();
    for (Setting setting : settings) {
      if (setting.entry == null) {
        substitutions.putIfAbsent(setting.name, setting.value);
      }
    }
    for (Setting setting : settings) {
      if (entryName.equals(setting.entry)) {
        substitutions.put(setting.name, setting.value);
      }
    }
    return substitutions;
  }
}
