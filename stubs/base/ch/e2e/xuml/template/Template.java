// Stand-in for the maker's base library (ch.e2e.xuml.template), written from the calls of ch.e2e.builder.trace.
package ch.e2e.xuml.template;

import ch.e2e.xuml.substitutor.PlaceholderSubstitutor;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * A text with placeholders that a {@link TemplateProcessor} fills in and writes to the template's target.
 */
public interface Template {
  /** Returns the name of the template; settings bound to an entry apply to the template of that name. */
  String getName();

  /** Returns the substitutor that fills in the placeholders of this template. */
  PlaceholderSubstitutor getPlaceholderSubstitutor();

  /** Opens the template's content. */
  Reader openReader() throws IOException;

  /** Opens the template's target for writing the result. */
  Writer openWriter() throws IOException;
}
