/*
 * Turns an XML source into plain text with the XSLT resource at XSLT_SCRIPT_ACTIONSCRIPT, loaded
 * through a TransformerLoader built once from the optional xmlpath system property and this
 * class's loader. Each transform overload wraps its input up to a Source, runs the transformer
 * into a DOM result and joins the text of every line element, each followed by a newline.
 * Transformation warnings and errors go to the package logger.
 */
package ch.e2e.builder.trace.testcase.response;

import ch.e2e.transformer.TransformerLoadException;
import ch.e2e.transformer.TransformerLoader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.MissingResourceException;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ActionScriptTransformer {

	/**
	 * The name of the line elements in the transformation result.
	 */
	public static final String XML_line = "line";
	public static final String XSLT_SCRIPT_ACTIONSCRIPT = "ch/e2e/builder/trace/xslt/soap2asl/functions";

	private static final TransformerLoader transformerLoader;
	private static final ErrorListener errorListener;

	// The transformer is loaded on first use and only kept if no
	// xml path is set. See the getTransformer() method.
	private static String xmlpath;
	private static Transformer transformer;

	static
	{
		try {
			// A missing property leaves xmlpath null, which turns on keeping the loaded
			// transformer in getTransformer.
			xmlpath = System.getProperty("ch.e2e.builder.traceviewer.xmlpath");
		}  catch (MissingResourceException e) {
			// ignore
		}

		transformerLoader = new TransformerLoader(xmlpath, ActionScriptTransformer.class.getClassLoader());
		errorListener = new TransformerErrorListener();
	}

	public String transform(InputStream source)
			throws IOException, TransformerException, TransformerLoadException {
		// InputStreamReader without a charset decodes with the platform default charset.
		return transform(new InputStreamReader(source));
	}

	public String transform(Reader source)
			throws TransformerException, TransformerLoadException, IOException {
		return transform(new StreamSource(source));
	}

	public String transform(Source source)
			throws TransformerException, TransformerLoadException, IOException {
		DOMResult documentResult = new DOMResult();

		getTransformer().transform(source, documentResult);
		StringBuilder result = new StringBuilder();

		// we have to extract all text content from the xtr result document
		NodeList lines = ((Document) documentResult.getNode()).getDocumentElement().getElementsByTagName(XML_line);
		// Line elements without a child are skipped and add no newline, so lines with text a,
		// nothing and b give "a\nb\n".
		for (int i = 0, length = lines.getLength(); i < length; ++i) {
			Element line = (Element) lines.item(i);

			// is it an empty line?
			if (line.getFirstChild() != null)
				result.append(line.getFirstChild().getNodeValue()).append("\n");
		}

		return result.toString();
	}

	private Transformer getTransformer() throws TransformerLoadException {
		Transformer t = transformer;

		if (t == null) {
			t = transformerLoader.getTransformer(XSLT_SCRIPT_ACTIONSCRIPT);

			t.setErrorListener(errorListener);

			// With xmlpath set the field stays null, so every call loads the transformer again.
			if (xmlpath == null)
				transformer = t; // keep the loaded transformer for later calls
		}

		return t;
	}

	/**
	 * Each callback only logs and returns without rethrowing, so the transformer decides whether
	 * to go on.
	 */
	private static class TransformerErrorListener implements ErrorListener {

		@Override
		public void warning(TransformerException e) {
			Logging.logger.warning("Caught a " + e.getClass().getName() + ": " + e.getMessage());
			Logging.logger.throwing(getClass().getName(), "warning", e);
		}

		@Override
		public void error(TransformerException e) {
			Logging.logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
			Logging.logger.throwing(getClass().getName(), "error", e);
		}

		@Override
		public void fatalError(TransformerException e) {
			Logging.logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
			Logging.logger.throwing(getClass().getName(), "fatalError", e);
		}
	}
}
