/*
 * UML object for a transition action that reports the action type and leaves reading from a
 * document folder or a trace container to UmlObject.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public class TransitionAction extends UmlObject {
	public TransitionAction(Element stateTransitionElement,
			File documentFolder) {
		super(stateTransitionElement, documentFolder);
	}

	public TransitionAction(Element stateTransitionElement,
									 TraceContainer traceContainer) {
		super(stateTransitionElement, traceContainer);
	}
	
	@Override
	public int internalGetType() {
		return UmlObjectTypes.ACTION;
	}
}
