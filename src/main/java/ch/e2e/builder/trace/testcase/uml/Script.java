package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;
import ch.e2e.io.ZipUtilities;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Root node of scripting output, contains the scriptParts
 *
 */
public class Script extends UmlObject {

	/** XML node name */
	private static final String NAME = "script";

	/** Id of the IO-Entry if present else null */
	private String ioId = null;

	public Script() {
		super( NAME );
	}

	public Script(final Element xmlElement, final File documentFolder) {
		// The name is always "script" here; it is never taken from the element.
		this();
		// Without an "id" attribute ioId stays null, and the IO lookup below is made with a null
		// key.
		if ( xmlElement.hasAttribute( "id" ) ) { //$NON-NLS-1$
			this.ioId = xmlElement.getAttribute( "id" ); //$NON-NLS-1$
		}
		// Only the exact value "true" sets the flag. A missing attribute or "TRUE" gives false.
		this.error = "true".equals( xmlElement.getAttribute( "error" ) );
		readIOEntry( documentFolder );
	}

	/**
	 * Read the corresponding IO-Entry and adds the found data as children.
	 *
	 * @param documentFolder
	 */
	private void readIOEntry(final File documentFolder) {
		final File ioFile = new File( documentFolder, ".io" );
		try {
			// The IO data lives in the ".io" file inside documentFolder, as the entry named by
			// ioId.
			final Document ioDocument = ZipUtilities.getZippedDocumentFromFile( ioFile, getIoId() );

			if ( ioDocument != null ) {
				final Element documentElement = ioDocument.getDocumentElement();
				final NodeList xmlElements = documentElement.getChildNodes();
				for ( int i = 0; i < xmlElements.getLength(); i++ ) {
					final Node node = xmlElements.item( i );
					// Text and whitespace nodes are skipped, so only element children become
					// script parts.
					if ( node instanceof Element ) {
						addChild( (Element) node, documentFolder );
					}
				}
			}

		} catch ( IOException | ParserConfigurationException | SAXException exception ) {
			// SKIP
		}
	}

	public Script(final Element xmlElement, final TraceContainer traceContainer) {
		super( xmlElement, traceContainer );
	}

	@Override
	public int internalGetType() {
		return UmlObjectTypes.ACTIONSCRIPT;
	}

	/**
	 *
	 * @param index
	 * @return The scriptPart at position index
	 */
	public ScriptObject getScriptPart(final int index) {
		// This cast requires every child to be a ScriptObject, otherwise it throws
		// ClassCastException.
		return (ScriptObject) getChild( index );
	}

	public void cleanScriptParts() {
		final int count = getChildCount();
		for ( int i = 0; i < count; i++ ) {
			getScriptPart( i ).clearXmlElement();
		}
	}

	/**
	 * @return the ioId
	 */
	public String getIoId() {
		return ioId;
	}

	/**
	 * @param ioId the ioId to set
	 */
	public void setIoId(final String ioId) {
		this.ioId = ioId;
	}
}
