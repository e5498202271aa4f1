package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

/**
 * Adds nothing to Adapter; getAdapterType reports "CreateThread" from the class name.
 */
public class CreateThread extends Adapter {

	public CreateThread(Element adapterElement, File documentFolder) {
		super(adapterElement, documentFolder);
	}

	public CreateThread(Element element, TraceContainer traceContainer) {
		super(element, traceContainer);
	}
	
	public CreateThread(Element element, TraceContainer traceContainer, boolean addToContainer) {
		super(element, traceContainer, addToContainer);
	}

}
