package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

/**
 * State Diagrams are the container of any object inside a flow diagram.
 *
 */
public class StateDiagram extends UmlObject {

	/**
	 * Adds nothing beyond UmlObject; the type alone identifies a diagram.
	 */
	public StateDiagram(final Element xmlElement, final File documentFolder) {
		super( xmlElement, documentFolder );
	}

	public StateDiagram(final Element xmlElement, final TraceContainer traceContainer) {
		super( xmlElement, traceContainer );
	}




}
