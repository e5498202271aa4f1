/*
 * State subtype that claims a diagram only for submachine and composite states, and leaves
 * construction from a document folder or a trace container entirely to State.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public class TargetState extends State implements UmlObjectWithDiagram {
	
	public TargetState(Element stateElement, File documentFolder) {
		super(stateElement, documentFolder);
	}
	
	public TargetState(Element stateElement, TraceContainer traceContainer) {
		super(stateElement, traceContainer);
	}
	
	@Override
	public boolean hasDiagram() {
		boolean result = false;
		// Every other state type falls through the switch with result still false.
		switch (getStateType()) {
		case SUBMACHINE:
		case COMPOSITE:
			result = true;
		}
		return result;
	}
}
