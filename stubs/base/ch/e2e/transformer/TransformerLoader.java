// Stand-in for the maker's base library (ch.e2e.transformer), written from the calls of ch.e2e.builder.trace.
package ch.e2e.transformer;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.TransformerFactoryImpl;

/**
 * Loads XSLT stylesheets (<code>name + ".xsl"</code>) from a folder, or from the class path when no folder
 * is set, and compiles them with Saxon. xsl:include and xsl:import are resolved relative to the stylesheet.
 */
public class TransformerLoader {

  /** the folder of the stylesheets, null for the class path */
  private final String xmlPath;

  /** the class loader for stylesheets on the class path */
  private final ClassLoader classLoader;

  /** the factory compiling the stylesheets */
  private final TransformerFactoryImpl factory = new TransformerFactoryImpl();

  /**
   * Creates a loader.
   *
   * @param xmlPath the folder of the stylesheets, or null to load them from the class path
   * @param classLoader the class loader for the class path
   */
  public TransformerLoader(String xmlPath, ClassLoader classLoader) {
    this.xmlPath = xmlPath;
    this.classLoader = classLoader;
    factory.setURIResolver((href, base) -> {
      try {
        URL url = base == null || base.isEmpty() ? new URL(href) : new URL(new URL(base), href);
        return new StreamSource(url.openStream(), url.toExternalForm());
      } catch (IOException e) {
        throw new TransformerException("Cannot load " + href + " (base " + base + ")", e);
      }
    });
  }

  /**
   * Sets the listener of the errors found compiling the stylesheets.
   *
   * @param errorListener the listener
   */
  public void setErrorListener(ErrorListener errorListener) {
    factory.setErrorListener(errorListener);
  }

  /**
   * Returns a new transformer of the stylesheet <code>name + ".xsl"</code>.
   *
   * @param name the stylesheet's path without extension, e.g. "ch/e2e/builder/trace/xslt/wsdl2soap/wsdl2soap"
   * @return the transformer
   * @throws TransformerLoadException if the stylesheet is missing or does not compile
   */
  public Transformer getTransformer(String name) throws TransformerLoadException {
    String fileName = name + ".xsl";
    URL url;
    if (xmlPath != null) {
      File file = new File(xmlPath, fileName);
      if (!file.isFile()) {
        throw new TransformerLoadException("Stylesheet not found: " + file, null);
      }
      try {
        url = file.toURI().toURL();
      } catch (MalformedURLException e) {
        throw new TransformerLoadException("Stylesheet not found: " + file, e);
      }
    } else {
      url = classLoader.getResource(fileName);
      if (url == null) {
        throw new TransformerLoadException("Stylesheet not found on the class path: " + fileName, null);
      }
    }
    try {
      Source source = new StreamSource(url.openStream(), url.toExternalForm());
      return factory.newTransformer(source);
    } catch (IOException | TransformerConfigurationException e) {
      throw new TransformerLoadException("Cannot load the stylesheet " + url + ": " + e.getMessage(), e);
    }
  }
}
