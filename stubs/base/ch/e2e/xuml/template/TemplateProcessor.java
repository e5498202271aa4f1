// Stand-in for the maker's base library (ch.e2e.xuml.template), written from the calls of ch.e2e.builder.trace.
package ch.e2e.xuml.template;

import ch.e2e.xuml.settings.Setting;
import ch.e2e.xuml.substitutor.PlaceholderSubstitutorException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;

/**
 * Fills in the placeholders of a template from settings and properties and writes the result to the template's target.
 */
public class TemplateProcessor {
  private final Template template;
  private final Collection<Setting> settings;
  private final Properties properties;

  /**
   * Creates the processor.
   *
   * @param template the template to process
   * @param settings the settings; those applying to the template's name fill in placeholders
   * @param properties further placeholder values, taking precedence over the settings
   */
  public TemplateProcessor(Template template, Collection<Setting> settings, Properties properties) {
    this.template = template;
    this.settings = settings;
    this.properties = properties;
  }

  /**
   * Writes the template's content with its placeholders filled in to the template's target.
   *
   * @throws TemplateProcessingException if the template cannot be read, substituted or written
   */
  public void processAndWrite() throws TemplateProcessingException {
    Map<String, String> substitutions = Setting.toSubstitutions(settings, template.getName());
    for (String name : properties.stringPropertyNames()) {
      substitutions.put(name, properties.getProperty(name));
    }
    try (Reader reader = template.openReader(); Writer writer = template.openWriter()) {
      template.getPlaceholderSubstitutor().applySubstitutions(reader, writer, substitutions);
    } catch (IOException | PlaceholderSubstitutorException e) {
      throw new TemplateProcessingException("Cannot process the template " + template.getName(), e);
    }
  }
}
