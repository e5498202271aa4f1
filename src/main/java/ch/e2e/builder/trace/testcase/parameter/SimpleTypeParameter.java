package ch.e2e.builder.trace.testcase.parameter;

import ch.e2e.builder.trace.testcase.TestcaseConstants;
import ch.e2e.builder.trace.tools.TypeMapper;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.xml.XMLConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Base class of the parameters that hold a single value.
 */
public abstract class SimpleTypeParameter extends Parameter {

	protected SimpleTypeParameter(String name, int type, boolean isArrayItem, RecordParameter parent, ParameterDefinitionHolder definitionHolder) {
		super(name, type, isArrayItem, parent, definitionHolder);
	}

	/**
	 * Creates the parameter with the value read from its parameter element.
	 *
	 * @param namespaceAware
	 *            whether the nil attribute is read from the XML schema instance namespace
	 */
	protected SimpleTypeParameter(Element elem, int type, boolean isArrayItem, RecordParameter parent, ParameterDefinitionHolder definitionHolder, boolean namespaceAware) {
		super(elem, type, isArrayItem, parent, definitionHolder);
		// Only a nil value that parseBoolean reads as true (case is ignored) makes the value null.
		// Any other value, or no attribute, reads as not nil.
		String nil = namespaceAware ? elem.getAttributeNS(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, TestcaseConstants.XML_nil) : elem.getAttribute(TestcaseConstants.XML_nil);
		setValue(Boolean.parseBoolean(nil) ? null : createValue(elem));
		// Reset after setValue so that a parameter just read from its element starts as unchanged.
		changed = false;
	}

	/**
	 * Reads the value of this parameter from its element.
	 *
	 * @param elem
	 *            the parameter element
	 * @return the value
	 */
	abstract Object createValue(Element elem);

	@Override
	public boolean isNull() {
		return getValue() == null;
	}

	/**
	 * Returns the content of the SOAP element of this parameter.
	 *
	 * @param document
	 *            the owner document
	 * @return the value node
	 */
	protected Node toSOAP(Document document) {
		// Subclasses may override this when the SOAP form differs. By default the SOAP content
		// equals the file content.
		return toXML(document);
	}

	@Override
	public Element createSOAPParameter(Document document) {
		// The filled and nil SOAP forms share one element with xsi:type, so both carry the XSD
		// type.
		Element parameter = createEmptySOAPElement(document);
		parameter.appendChild(toSOAP(document));
		return parameter;
	}

	@Override
	public Element createEmptySOAPParameter(Document document) {
		Element parameter = createEmptySOAPElement(document);
		// SOAP uses nil in the XML schema instance namespace. The file format uses the plain nil
		// attribute, and only the namespaceAware constructor reads the former.
		parameter.setAttributeNS(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, TestcaseConstants.XML_XSI_nil, "true");
		return parameter;
	}

	private Element createEmptySOAPElement(Document document) {
		Element parameter = document.createElement(getName());
		// The type name is mapped to its XSD name, so a date-time parameter goes out as
		// xsd:dateTime.
		parameter.setAttributeNS(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, TestcaseConstants.XML_XSI_type, TypeMapper.bridgeType2XSD(getTypeName()));
		return parameter;
	}

	@Override
	public Element createEmptyParameter(Document document) {
		Element parameter = document.createElement(getName());
		parameter.setAttribute("type", getTypeName());
		parameter.setAttribute(TestcaseConstants.XML_nil, "true");
		return parameter;
	}

	@Override
	public Element createParameterElement(Document document) {
		// array items are written as "item", as the array parameter reads them
		Element parameter = document.createElement(isArrayItem() && getName().startsWith("item") ? "item" : getName());
		parameter.setAttribute("type", getTypeName());
		// A null value is written as nil="true" with no child, which the constructor reads back as
		// null.
		if (isNull()) {
			parameter.setAttribute(TestcaseConstants.XML_nil, "true");
		} else {
			parameter.appendChild(toXML(document));
		}
		return parameter;
	}

	@Override
	public boolean importData(Transferable t) {
		boolean imported = false;
		try {
			if (t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				// Only the string flavor is read. importValue decides whether the text is taken.
				imported = importValue(t.getTransferData(DataFlavor.stringFlavor));
			}
		} catch (UnsupportedFlavorException | IOException e) {
			// If the flavor is gone by the time it is read, or reading fails, the result is false
			// instead of an exception.
			imported = false;
		}
		return imported;
	}

	@Override
	public Transferable createTransferable() {
		// A null value gives no transferable, so there is nothing to copy.
		return isNull() ? null : new StringSelection(toString());
	}
}
