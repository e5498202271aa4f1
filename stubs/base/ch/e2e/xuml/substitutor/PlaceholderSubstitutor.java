// Stand-in for the maker's base library (ch.e2e.xuml.substitutor), written from the calls of ch.e2e.builder.trace.
package ch.e2e.xuml.substitutor;

import java.io.Reader;
import java.io.Writer;
import java.util.Map;

/**
 * Replaces the placeholders <code>${name}</code> of a text by their values.
 */
public interface PlaceholderSubstitutor {
  /**
   * Copies the text from the reader to the writer with each placeholder of a known name replaced by its value;
   * other placeholders are kept as they are. The writer is flushed, not closed.
   *
   * @param reader the text with placeholders
   * @param writer receives the substituted text
   * @param substitutions placeholder name -> value
   * @throws PlaceholderSubstitutorException if the text cannot be read or written
   */
  void applySubstitutions(Reader reader, Writer writer, Map<String, String> substitutions)
      throws PlaceholderSubstitutorException;
}
