// Stand-in for the maker's base library (ch.e2e.xuml.template), written from the calls of ch.e2e.builder.trace.
package ch.e2e.xuml.template;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Constants of the template processing.
 */
public interface TemplateConstants {
  /** The charset of templates and the files written from them. */
  Charset UTF_8_CHARSET = StandardCharsets.UTF_8;
}
