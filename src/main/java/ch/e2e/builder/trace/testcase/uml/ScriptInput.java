/*
 * Input side of a script object. It turns each child XML element into a Data child: the element is
 * registered in the trace container as an IO entry of kind SCRIPTIO_INPUT. The element's node
 * name, the id returned by that registration and a type mapped from the element then label the new
 * Data node.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import org.w3c.dom.Element;

/**
 * Data Input.
 *
 */
public class ScriptInput extends Input {

	public ScriptInput(final UmlObject parent, final Element xmlElement) {
		super( parent, xmlElement );
	}

	public ScriptInput(final UmlObject parent, final Element xmlElement, final TraceContainer traceContainer) {
		super( parent, xmlElement, traceContainer );
	}

	@Override
	protected void addChild(final Element xmlElement, final TraceContainer traceContainer) {
		xmlElement.getAttributeNS( "http://www.w3.org/2001/XMLSchema-instance", "type" );
		addIOEntry( xmlElement, traceContainer );
	}

	private void addIOEntry(final Element xmlElement, final TraceContainer traceContainer) {
		final String name = xmlElement.getNodeName();
		// The type mapping is given the trace container's namespace context, so a container is
		// required on this path.
		final String type = TypeMapper.mapTypes( xmlElement, traceContainer.getNamespaceContext() );

		final String id = traceContainer.addIOEntry( xmlElement, "SCRIPTIO_INPUT" );

		addChild( new Data( name, id, type ) );
	}
}
