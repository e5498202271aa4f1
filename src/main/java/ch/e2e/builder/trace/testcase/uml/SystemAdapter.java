/*
 * Adapter subtype with no behaviour of its own: each of its three constructors passes the element,
 * along with a document folder or a trace container and an optional add-to-container flag,
 * straight to Adapter.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public class SystemAdapter extends Adapter {
	
	public SystemAdapter(Element adapterElement, File documentFolder) {
		super(adapterElement, documentFolder);
	}

	public SystemAdapter(Element adapterElement, TraceContainer traceContainer, boolean addToContainer) {
		super(adapterElement, traceContainer, addToContainer);
	}
	public SystemAdapter(Element adapterElement, TraceContainer traceContainer) {		
		super(adapterElement, traceContainer);
	}
}
