/*
 * Container for catch nodes that delegates all child handling to UmlObject; it always reports
 * itself as a leaf and shows "[CATCH]" when the inherited text is empty.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public class Catches extends UmlObject {

	public Catches(Element element, File documentFolder) {
		super(element, documentFolder);
	}

	public Catches(Element element, TraceContainer traceContainer) {
		super(element, traceContainer);
	}

	@Override
	public int internalGetType() {
		return UmlObjectTypes.CATCHES;
	}

	@Override
	public void addChild(UmlObject child) {
		super.addChild(child);
	}

	/**
	 * @see ch.e2e.builder.trace.testcase.uml.UmlObject#addChild(org.w3c.dom.Element,
	 *      java.io.File)
	 */
	@Override
	protected void addChild(Element child, File documentFolder) {
		super.addChild(child, documentFolder);
	}

	@Override
	protected void addChild(Element child, TraceContainer traceContainer) {
		super.addChild(child, traceContainer);
	}

	@Override
	public String toString() {
		final String result = super.toString();
		// Falls back to "[CATCH]" only when the inherited text is the empty string.
		return result.length() == 0 ? "[CATCH]" : result; //$NON-NLS-1$
	}

	@Override
	public boolean isLeaf() {
		return true;
	}

}
