/*
 * Script step with no logic of its own; both constructors pass the element and its folder or trace
 * container straight to ScriptObject.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public class Branch extends ScriptObject {

	public Branch(Element element, File documentFolder) {
		super(element, documentFolder);
	}

	public Branch(Element element, TraceContainer traceContainer) {
		super(element, traceContainer);
	}

}
