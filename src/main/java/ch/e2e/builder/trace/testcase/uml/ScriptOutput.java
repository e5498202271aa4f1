/*
 * Output side of a script object. Each child XML element becomes a Data child registered in the
 * trace container as an IO entry of kind SCRIPTIO_OUTPUT. Before it is registered, a value element
 * that holds a single text node has its carriage returns and line feeds replaced with the
 * two-character sequences backslash-r and backslash-n. The element is changed in place, so the
 * stored entry holds the escaped text.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;
import ch.e2e.util.StringTools;

import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Data Output.
 *
 */
public class ScriptOutput extends Output {

	public ScriptOutput(final UmlObject parent, final Element xmlElement) {
		super( parent, xmlElement );
	}

	public ScriptOutput(final UmlObject parent, final Element xmlElement, final TraceContainer traceContainer) {
		super( parent, xmlElement, traceContainer );
	}

	@Override
	protected void addChild(final Element xmlElement, final TraceContainer traceContainer) {
		xmlElement.getAttributeNS( "http://www.w3.org/2001/XMLSchema-instance", "type" );
		addIOEntry( xmlElement, traceContainer );
	}

	private void addIOEntry(final Element xmlElement, final TraceContainer traceContainer) {
		final String name = xmlElement.getNodeName();

		// startsWith means value and any longer name that begins with value both qualify.
		if ( name.startsWith( StringConstants.XML_value ) ) {
			// Only an element with exactly one child node qualifies; mixed content or several text
			// nodes are left as they are.
			if ( xmlElement.getChildNodes().getLength() == 1 ) {
				if ( xmlElement.getFirstChild() instanceof Text ) {
					// escape CR and LF of a single text value
					String text = ( (Text) xmlElement.getFirstChild() ).getData();
					// The call is given CR and LF with the replacements backslash-r and
					// backslash-n, so a text with a line break such as a CRLF b becomes a\r\nb
					// written as plain characters.
					text = StringTools.replaceChars(text, "\r\n",new String[] { "\\r", "\\n" });
					// The old text node is removed and a fresh one is created from the owner
					// document, leaving the element with one escaped text child before it is
					// mapped and registered below.
					xmlElement.removeChild( xmlElement.getFirstChild() );
					xmlElement.appendChild( xmlElement.getOwnerDocument().createTextNode( text ) );
				}
			}
		}

		final String type = TypeMapper.mapTypes( xmlElement, traceContainer.getNamespaceContext() );

		final String id = traceContainer.addIOEntry( xmlElement, "SCRIPTIO_OUTPUT" );
		final Data newChild = new Data( name, id, type );
		// Unlike ScriptInput, the output Data node also receives an object id taken from the
		// element.
		newChild.setObjectId(xmlElement);
		addChild( newChild );
	}
}
