/*
 * State subtype that reports a diagram whatever its state type, and passes construction from a
 * document folder or a trace container unchanged to State.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public class TargetStateParent extends State implements UmlObjectWithDiagram {

	public TargetStateParent(Element targetStateParentElement,
			File documentFolder) {
		super(targetStateParentElement, documentFolder);
	}

	public TargetStateParent(Element targetStateParentElement,
			TraceContainer traceContainer) {
		super(targetStateParentElement, traceContainer);
	}

	@Override
	public boolean hasDiagram() {
		return true;
	}
}
