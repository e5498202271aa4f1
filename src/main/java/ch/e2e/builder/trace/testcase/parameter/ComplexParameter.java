/*
 * Represents a record-type parameter whose content is its child parameters, plus the schema type
 * name it is written with. The element constructor reads the type name and a recursion flag, then
 * lets ParameterFactory build the children from the element's child nodes. The private constructor
 * builds the childless shell that copy and createEmptyParameter use. The SOAP methods write an
 * element with xsi:type, either with its children or marked nil.
 */
package ch.e2e.builder.trace.testcase.parameter;

import ch.e2e.builder.trace.testcase.TestcaseConstants;
import ch.e2e.dom.DomUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ComplexParameter extends RecordParameter {
	private String typeName;

	public ComplexParameter(Element elem, int type, boolean isArrayItem, RecordParameter parent, ParameterDefinitionHolder definitionHolder) {
		this(elem, type, isArrayItem, parent, definitionHolder, false);
	}

	public ComplexParameter(Element elem, int type, boolean isArrayItem, RecordParameter parent, ParameterDefinitionHolder definitionHolder, boolean namespaceAware) {
		super(elem, type, isArrayItem, parent, definitionHolder, namespaceAware);
		// With namespace awareness the type comes from xsi:type, otherwise from a plain attribute
		// named type.
		typeName = namespaceAware ? elem.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "type") : elem.getAttribute("type");
		// An explicit recursive flag wins; otherwise the first child's text is searched, so any
		// text containing the word recursive also marks the parameter.
		if (DomUtilities.getBoolean(elem, TestcaseConstants.XML_recursive, false)) {
			setRecursive(true);
		} else {
			Node n = elem.getFirstChild();
			if (n != null) {
				String c = n.getTextContent();
				if (c != null && c.contains("recursive")) {
					setRecursive(true);
				}
			}
		}

		// Passes this record as the parent for the children built from the element's child nodes,
		// with its items and names collections as the targets.
		ParameterFactory.createParameter(elem.getChildNodes(), items, names, false, this, definitionHolder, namespaceAware);
	}

	private ComplexParameter(String name, String typeName, int type, boolean isArrayItem, boolean recursive, String namespace, RecordParameter parent, ParameterDefinitionHolder definitionHolder) {
		super(name, type, isArrayItem, namespace, parent, definitionHolder);
		this.typeName = typeName;
		setRecursive(recursive);
	}

	@Override
	public ComplexParameter copy(RecordParameter parent) {
		ComplexParameter copy = new ComplexParameter(getName(), typeName, getType(), isArrayItem(), isRecursive(), getNamespace(), parent, getDefinitionHolder());
		copy.setValue(getValue());
		// Children are deep-copied only when isNull() is false, and each child copy gets the new
		// record as its parent.
		if (!isNull()) {
			copy.setNil(false);
			for (Parameter p : items) {
				copy.addItem(p.copy(copy));
			}
		}
		return copy;
	}

	@Override
	public Element createSOAPParameter(Document doc) {
		Element parm = doc.createElement(getName());
		// A prefix qualifies the type when present: prefix ns1 and type Address give ns1:Address.
		String paramType = getPrefix() == null ? getTypeName() : getPrefix() + ':' + getTypeName();
		parm.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", TestcaseConstants.XML_XSI_type, paramType);
		ParameterFactory.appendSOAPChilds(items, parm, doc);
		return parm;
	}

	@Override
	public Element createEmptySOAPParameter(Document doc) {
		Element parm = doc.createElement(getName());
		String paramType = getPrefix() == null ? getTypeName() : getPrefix() + ':' + getTypeName();
		parm.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", TestcaseConstants.XML_XSI_type, paramType);
		// Unlike createSOAPParameter, no children are appended.
		parm.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", TestcaseConstants.XML_XSI_nil, "true");
		return parm;
	}

	@Override
	public String getDiagramName() {
		return null;
	}

	@Override
	public String getTypeName() {
		return typeName;
	}

	@Override
	public Parameter createEmptyParameter(RecordParameter parent) {
		// Keeps the same metadata as this parameter but has no value and no children.
		return new ComplexParameter(getName(), typeName, getType(), isArrayItem(), isRecursive(), getNamespace(), parent, getDefinitionHolder());
	}

	/**
	 * Überprüft, ob die Eigenschaften des Parameters sich von einem als Parameter übergebenen Parameter unterscheiden. 
	 * Dabei werden weitere evtl. vorhandene Kind-(Sub-)Parameter dieses Parameters nicht berücksichtigt.
	 * @param p - ein zum Vergleich verwendeter Parameter.
	 * @return - <code>true</code>, wenn sich dieser Parameter von dem übergebenen Parameter unterscheidet, sonst <code>false</code>.
	 */
	@Override
	public boolean differsFrom(Parameter p) {
		return (!(p instanceof ComplexParameter)) || (!typeName.equals(((ComplexParameter) p).typeName)) || super.differsFrom(p);
	}
	
}
