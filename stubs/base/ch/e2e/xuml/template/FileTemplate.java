// Stand-in for the maker's base library (ch.e2e.xuml.template), written from the calls of ch.e2e.builder.trace.
package ch.e2e.xuml.template;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;

/**
 * A template read from a file and written to a target file, both in UTF-8.
 */
public abstract class FileTemplate implements Template {
  private final File templateFile;
  private final File targetFile;

  /**
   * Creates the template.
   *
   * @param templateFile the file holding the template
   * @param targetFile the file to write the result to
   */
  public FileTemplate(File templateFile, File targetFile) {
    this.templateFile = templateFile;
    this.targetFile = targetFile;
  }

  @Override
  public Reader openReader() throws IOException {
    return Files.newBufferedReader(templateFile.toPath(), TemplateConstants.UTF_8_CHARSET);
  }

  @Override
  public Writer openWriter() throws IOException {
    return Files.newBufferedWriter(targetFile.toPath(), TemplateConstants.UTF_8_CHARSET);
  }
}
