/*
 * Node for one script expression in the trace tree. It is built from an XML element read from
 * either a document folder or a trace container. Child elements are dispatched by name: input goes
 * to ScriptInput, output goes to ScriptOutput, and every other element is handed to the parent
 * class. After the parent constructor has run, the element is scanned for message nodes, and the
 * inherited error flag is raised when one of them looks like an error report. Only the
 * container-based constructor keeps a reference to the element, and clearXmlElement can drop it
 * later.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Script Object.
 *
 */
public class ScriptObject extends IOUmlObject {

	/**
	 * Kept only by the trace-container constructor. It is set to null again by clearXmlElement,
	 * which Script.cleanScriptParts calls for every script part.
	 */
	private Element xmlElement;

	/**
	 * Unlike xmlElement, this is filled by both constructors and survives clearXmlElement, so
	 * toString keeps working after cleanup.
	 */
	private String xmlElementName;

	/**
	 * This constructor leaves the xmlElement field null, so getXmlElement returns null for objects
	 * read from a document folder.
	 */
	public ScriptObject(final Element xmlElement, final File documentFolder) {
		super( xmlElement, documentFolder );
		xmlElementName = xmlElement.getNodeName();
		// Runs after super, so if the parent constructor already set error to true, the loop in
		// checkErrors does not execute and the flag stays true.
		checkErrors( xmlElement );
	}

	public ScriptObject(final Element xmlElement, final TraceContainer traceContainer) {
		super( xmlElement, traceContainer );
		this.xmlElement = xmlElement;
		xmlElementName = xmlElement.getNodeName();
		checkErrors( xmlElement );
	}

	@Override
	public int internalGetType() {
		return UmlObjectTypes.ACTIONSCRIPT;
	}

	public String getXmlElementName() {
		return xmlElementName;
	}

	public Element getXmlElement() {
		return xmlElement;
	}

	public void clearXmlElement() {
		xmlElement = null;
	}

	@Override
	protected void addChild(final Element xmlElement, final TraceContainer traceContainer) {
		// On the container path, anything other than input or output goes to ioObjectAddChild
		// rather than super.addChild; the folder path below uses super.addChild instead.
		if ( xmlElement.getNodeName().equals( StringConstants.XML_input ) ) {
			setInput( new ScriptInput( this, xmlElement, traceContainer ) );
		} else if ( xmlElement.getNodeName().equals( StringConstants.XML_output ) ) {
			setOutput( new ScriptOutput( this, xmlElement, traceContainer ) );
		} else {
			super.ioObjectAddChild( xmlElement, traceContainer );
		}
	}

	@Override
	protected void addChild(final Element xmlElement, final File documentFolder) {
		if ( xmlElement.getNodeName().equals( StringConstants.XML_input ) ) {
			setInput( new ScriptInput( this, xmlElement ) );
		} else if ( xmlElement.getNodeName().equals( StringConstants.XML_output ) ) {
			setOutput( new ScriptOutput( this, xmlElement ) );
		} else {
			super.addChild( xmlElement, documentFolder );
		}
	}

	/**
	 * getElementsByTagName searches all descendants, not only direct children, so a message nested
	 * at any depth counts. A message sets error only when it has direct children named domain,
	 * code and category; for example, a message with domain and code but no category leaves error
	 * false. The loop stops at the first match.
	 */
	private void checkErrors(final Element xmlElement) {

		final NodeList messageList = xmlElement.getElementsByTagName( StringConstants.XML_message );
		if ( messageList != null ) {
			final int count = messageList.getLength();
			for ( int i = 0; i < count && !error; i++ ) {
				final Node messageNode = messageList.item( i );
				error = containsChild( messageNode, StringConstants.XML_domain )
						&& containsChild( messageNode, StringConstants.XML_code )
						&& containsChild( messageNode, StringConstants.XML_category );
			}
		}
	}

	/**
	 * Checks only direct children, not deeper descendants, and stops at the first child whose node
	 * name equals name. It returns false for a node with no children.
	 */
	private boolean containsChild(final Node parent, final String name) {
		boolean childFound = false;
		final NodeList children = parent.getChildNodes();
		final int count = children.getLength();
		for ( int i = 0; i < count && !childFound; i++ ) {
			childFound = children.item( i ).getNodeName().equals( name );
		}
		return childFound;
	}

	@Override
	public String toString() {
		// Built from the stored element name; for example, an element named assign gives "assign
		// expression".
		return xmlElementName + " expression";
	}
}
