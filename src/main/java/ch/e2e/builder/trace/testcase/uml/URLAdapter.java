package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public class URLAdapter extends Adapter {

	public URLAdapter(Element adapterElement, File documentFolder) {
		super(adapterElement, documentFolder);
	}

	public URLAdapter(Element adapterElement, TraceContainer traceContainer) {
		super(adapterElement, traceContainer);
	}

	public URLAdapter(Element adapterElement, TraceContainer traceContainer, boolean addToContainer) {
		super(adapterElement, traceContainer, addToContainer);
	}
}
