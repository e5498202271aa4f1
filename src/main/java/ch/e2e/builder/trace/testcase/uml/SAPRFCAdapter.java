/*
 * Adapter subtype with no members of its own. Each of its three constructors (document folder,
 * trace container with a flag, trace container alone) passes its arguments directly to Adapter.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

/**
 * SAP RFC Adapter.
 *
 */
public class SAPRFCAdapter extends Adapter {

	public SAPRFCAdapter(final Element xmlElement, final File documentFolder) {
		super( xmlElement, documentFolder );
	}

	public SAPRFCAdapter(final Element xmlElement, final TraceContainer traceContainer, final boolean addToContainer) {
		super( xmlElement, traceContainer, addToContainer );
	}

	public SAPRFCAdapter(final Element xmlElement, final TraceContainer traceContainer) {
		super( xmlElement, traceContainer );
	}

}
