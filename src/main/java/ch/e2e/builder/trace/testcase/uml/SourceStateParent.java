/*
 * State subtype with no members beyond two constructors. Each forwards to State, so the type
 * lookup falls back to STATE for unknown text, and an INSIDE or OUTSIDE name prefix is removed.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

/**
 * {@link State} of the source of {@link StateTransition}.
 *
 */
public class SourceStateParent extends State {

	public SourceStateParent(final Element xmlElement, final File documentFolder) {
		super( xmlElement, documentFolder );
	}

	public SourceStateParent(final Element xmlElement, final TraceContainer traceContainer) {
		super( xmlElement, traceContainer );
	}

}
