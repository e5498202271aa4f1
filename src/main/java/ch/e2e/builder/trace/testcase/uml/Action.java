/*
 * Abstract base for action nodes in the UML tree, built from a DOM element taken from a document
 * folder or a trace container; it reports the ACTION type and is a leaf when it has no children.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public abstract class Action extends IOUmlObject {

	public static enum Type {
		SEND, RECEIVE, UNKNOWN
	};

	public Action(Element element, File documentFolder) {
		super(element, documentFolder);
	}

	public Action(Element element, TraceContainer traceContainer) {
		super(element, traceContainer);
	}

	@Override
	public boolean isLeaf() {
		return getChildCount() == 0;
	}

	@Override
	public int internalGetType() {
		return UmlObjectTypes.ACTION;
	}

	/**
	 * Subclasses can override this to report SEND or RECEIVE; the base always answers UNKNOWN.
	 */
	public Type getActionType() {
		return Type.UNKNOWN;
	}

}
