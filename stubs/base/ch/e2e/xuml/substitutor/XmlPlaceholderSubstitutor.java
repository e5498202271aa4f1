// Stand-in for the maker's base library (ch.e2e.xuml.substitutor), written from the calls of ch.e2e.builder.trace.
package ch.e2e.xuml.substitutor;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces the placeholders <code>${name}</code> of an XML text, escaping the values for XML if asked to.
 */
public class XmlPlaceholderSubstitutor implements PlaceholderSubstitutor {
  private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");

  private final boolean escape;

  /**
   * Creates a substitutor that inserts the values as they are.
   */
  public XmlPlaceholderSubstitutor() {
    this(false);
  }

  /**
   * Creates a substitutor.
   *
   * @param escape whether the values are escaped for XML text and attribute values
   */
  public XmlPlaceholderSubstitutor(boolean escape) {
    this.escape = escape;
  }

  @Override
  public void applySubstitutions(Reader reader, Writer writer, Map<String, String> substitutions)
      throws PlaceholderSubstitutorException {
    try {
      StringBuilder text = new StringBuilder();
      char[] buffer = new char[8192];
      for (int n; (n = reader.read(buffer)) != -1;) {
        text.append(buffer, 0, n);
      }
      Matcher matcher = PLACEHOLDER.matcher(text);
      StringBuilder result = new StringBuilder();
      while (matcher.find()) {
        String value = substitutions.get(matcher.group(1));
        String replacement = value == null ? matcher.group() : escape ? escape(value) : value;
        matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
      }
      matcher.appendTail(result);
      writer.write(result.toString());
      writer.flush();
    } catch (IOException e) {
      throw new PlaceholderSubstitutorException("Cannot substitute the placeholders", e);
    }
  }

  private static String escape(String value) {
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
        .replace("'", "&apos;");
  }
}
