/*
 * Catch node that holds an error type and an error code read from an errorCatcher child element,
 * and takes no child nodes. Both reading paths go through the same parser, which ignores the
 * folder and the trace container.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public class Catch extends UmlObject {

	/**
	 * Both stay null unless an errorCatcher has errorDomain or errorCode descendants that carry a
	 * value attribute.
	 */
	private String errorType;
	private String errorCode;

	/**
	 * Creates a new instance of this class.
	 * 
	 * @param element
	 *            the root element.
	 * @param documentFolder
	 *            the document folder containing the referenced elements.
	 */
	public Catch(Element element, File documentFolder) {
		super(element, documentFolder);
	}

	public Catch(Element element, TraceContainer traceContainer) {
		super(element, traceContainer);
	}

	/**
	 * Cannot add children.
	 * 
	 * @see ch.e2e.builder.trace.testcase.uml.UmlObject#addChild(ch.e2e.builder.trace.testcase.uml.UmlObject)
	 */
	@Override
	public void addChild(UmlObject child) {
	}

	/**
	 * @see ch.e2e.builder.trace.testcase.uml.UmlObject#addChild(org.w3c.dom.Element,
	 *      java.io.File)
	 */
	@Override
	protected void addChild(Element child, File documentFolder) {
		addErrorCatcher(child);
	}

	@Override
	protected void addChild(Element child, TraceContainer traceContainer) {
		addErrorCatcher(child);
	}

	@Override
	public String toString() {
		// The choice depends only on errorType, so a catch with a type but no code prints
		// "errorCode=null".
		return errorType == null ? "[nothing caught]" : "catch errorCode=" + errorCode + " errorType=" + errorType; //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void addErrorCatcher(Element child) {
		if (child.getNodeName().equals(StringConstants.XML_errorCatcher)) {
			// Uses the first matching descendant and casts it to Element; elements other than
			// errorCatcher are ignored.
			Element e = (Element) child.getElementsByTagName("errorDomain").item(0); //$NON-NLS-1$
			if (e != null && e.hasAttribute(StringConstants.XML_value)) {
				errorType = e.getAttribute(StringConstants.XML_value);
			}
			e = (Element) child.getElementsByTagName("errorCode").item(0); //$NON-NLS-1$
			if (e != null && e.hasAttribute(StringConstants.XML_value)) {
				errorCode = e.getAttribute(StringConstants.XML_value);
			}
		}
	}
}
