// Stand-in for the maker's base library (ch.e2e.util), written from the calls of ch.e2e.builder.trace.
package ch.e2e.util;

/**
 * String helpers.
 */
public final class StringTools {

  private StringTools() {
  }

  /**
   * Replaces each placeholder <code>${name}</code> in the text by the value.
   *
   * @param text the text
   * @param name the property name
   * @param value the replacing value
   * @return the text with the placeholders replaced
   */
  public static String replaceProperty(String text, String name, String value) {
    return text.replace("${" + name + "}", value);
  }

  /**
   * Escapes the characters &amp;, &lt;, &gt;, &quot; and &apos; as XML entities.
   *
   * @param text the text
   * @return the escaped text
   */
  public static String replaceXMLEntities(String text) {
    return replaceChars(text, "&<>\"'", new String[] { "&amp;", "&lt;", "&gt;", "&quot;", "&apos;" });
  }

  /**
   * Replaces each character of <code>chars</code> by the string at the same index of the replacements.
   *
   * @param text the text
   * @param chars the characters to replace
   * @param replacements the replacing strings, one per character
   * @return the text with the characters replaced
   */
  public static String replaceChars(String text, String chars, String[] replacements) {
    StringBuilder result = new StringBuilder(text.length());
    for (char c : text.toCharArray()) {
      int index = chars.indexOf(c);
      if (index == -1) {
        result.append(c);
      } else {
        result.append(replacements[index]);
      }
    }
    return result.toString();
  }
}
