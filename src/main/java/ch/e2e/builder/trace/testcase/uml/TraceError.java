/*
 * UML object named "Trace Error" that keeps the text of its element's first child node as its
 * message and reports the trace-error type.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public class TraceError extends UmlObject {
	
	private String message;
	
	public TraceError(Element element, File documentFolder) {
		super(element, "Trace Error");
		if (element.hasChildNodes()) {
			// Only the first child node is read; if that node is an element rather than text,
			// getNodeValue yields null.
			this.message = element.getFirstChild().getNodeValue();
		}
	}

	public TraceError(Element traceErrorElement, TraceContainer traceContainer) {
		super(traceErrorElement, "Trace Error", traceContainer);
		if (traceErrorElement.hasChildNodes()) {
			this.message = traceErrorElement.getFirstChild().getNodeValue();
		}
		
		// register this trace error with the trace container
		traceContainer.addTraceError(traceErrorElement);
	}
	
	/**
	 * Overriding getType itself means the error offset that UmlObject.getType adds is never
	 * applied.
	 */
	@Override
	public int getType() {
		return UmlObjectTypes.TRACE_ERROR;
	}
	
	public String getMessage() {
		return message;
	}

}
