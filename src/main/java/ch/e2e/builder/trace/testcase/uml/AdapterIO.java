/*
 * Adapter input and output node: input and output child elements become typed data containers, and
 * the IO id is taken from the text of the first input element. Source and target are read from
 * attributes and normalized. The UML label is taken from the parent, and errors are combined with
 * the parent's.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AdapterIO extends IOUmlObject {

	/**
	 * Stays null when the element has no input descendant.
	 */
	private String ioId;

	public AdapterIO(Element element, File documentFolder) {
		super(element, documentFolder);
		setIoId(element);
	}

	public AdapterIO(Element element, TraceContainer traceContainer) {
		super(element, traceContainer);
		setIoId(element);
	}

	@Override
	protected void addChild(Element child, TraceContainer traceContainer) {
		// Input and output elements are set as the typed input and output containers instead of
		// being added as generic children.
		if (child.getNodeName().equals(StringConstants.XML_input)) {
			setInput(new AdapterIOInput(this, child, traceContainer));
		} else if (child.getNodeName().equals(StringConstants.XML_output)) {
			setOutput(new AdapterIOOutput(this, child, traceContainer));
		} else {
			super.addChild(child, traceContainer);
		}
	}

	@Override
	protected void addChild(Element child, File documentFolder) {
		if (child.getNodeName().equals(StringConstants.XML_input)) {
			setInput(new AdapterIOInput(this, child));
		} else if (child.getNodeName().equals(StringConstants.XML_output)) {
			setOutput(new AdapterIOOutput(this, child));
		} else {
			super.addChild(child, documentFolder);
		}
	}

	public String getIoId() {
		return ioId;
	}

	private void setIoId(Element element) {
		// getElementsByTagName searches all descendants in document order, so a nested input
		// element counts as well.
		Node input = element.getElementsByTagName(StringConstants.XML_input).item(0);
		if (input != null) {
			ioId = input.getTextContent();
		}
	}

	/**
	 * Returns the source of the adapter IO. Works only with adapters.
	 * 
	 * @return the source.
	 */
	public String getSource() {
		String attr = getAttribute(StringConstants.XML_source);
		// A missing value, an empty value and the literal "(null)" are all returned as null.
		return attr == null || attr.isEmpty() || "(null)".equals(attr) ? null : attr; //$NON-NLS-1$
	}

	/**
	 * Returns the target of the adapter IO. Works only with adapters.
	 * 
	 * @return the target.
	 */
	public String getTarget() {
		String attr = getAttribute(StringConstants.XML_target);
		return attr == null || attr.isEmpty() || "(null)".equals(attr) ? null : attr; //$NON-NLS-1$
	}

	@Override
	public String getUmlLabel() {
		return getParent().getUmlLabel();
	}

	@Override
	public boolean hasErrors() {
		// True if either the parent or this node has errors.
		return getParent().hasErrors() || super.hasErrors();
	}

}
