/*
 * UML object that is always shown as a leaf. When it is read from a document folder or from a
 * trace container, it keeps only message child elements.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public class Throw extends UmlObject {
	
	public Throw(Element throwsElement, File documentFolder) {
		super(throwsElement, documentFolder);
	}
	
	public Throw(Element throwsElement, TraceContainer traceContainer) {
		super(throwsElement, traceContainer);
	}

	/**
	 * Always shown as a leaf.
	 */
	@Override
	public boolean isLeaf() {
		return true;
	}
	
	@Override
	protected void addChild(Element childElement, File documentFile) {
		// only <message> elements are added
		if (childElement.getNodeName().equals(StringConstants.XML_message)) {
			super.addChild(childElement, documentFile);
		}
	}

	@Override
	protected void addChild(Element childElement,
			TraceContainer traceContainer) {
		// only <message> elements are added
		if (childElement.getNodeName().equals(StringConstants.XML_message)) {
			super.addChild(childElement, traceContainer);
		}
	}
}
