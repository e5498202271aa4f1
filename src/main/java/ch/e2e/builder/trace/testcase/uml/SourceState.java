/*
 * State subtype that adds nothing. Both constructors pass straight to State, which reads the state
 * type from the element text and strips a leading INSIDE or OUTSIDE from the name.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public class SourceState extends State {

	public SourceState(final Element xmlElement, final File documentFolder) {
		super( xmlElement, documentFolder );
	}

	public SourceState(final Element xmlElement, final TraceContainer traceContainer) {
		super( xmlElement, traceContainer );
	}

}
