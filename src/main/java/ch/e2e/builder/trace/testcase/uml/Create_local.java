package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

/**
 * Adds nothing to ScriptObject; both constructors only delegate.
 */
public class Create_local extends ScriptObject {

	public Create_local(Element element, File documentFolder) {
		super(element, documentFolder);
	}

	public Create_local(Element element, TraceContainer traceContainer) {
		super(element, traceContainer);
	}

}
