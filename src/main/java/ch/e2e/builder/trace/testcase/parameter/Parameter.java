/*
 * Base of each parameter node in a test case tree, holding its name, kind, array-item flag, parent
 * link, value and the quoted text shown for that value. setValue keeps the value, display text and
 * changed flag in step. getPath walks the parent links to give a root-first path. Subclasses
 * supply SOAP output, copying and empty instances, while the container-style methods here report a
 * leaf with no children.
 */
package ch.e2e.builder.trace.testcase.parameter;

import ch.e2e.builder.trace.testcase.TestcaseParameter;
import ch.e2e.builder.trace.testcase.TestcaseTemplate;
import ch.e2e.builder.trace.testcase.uml.UmlObjectTypes;

import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class Parameter implements TestcaseParameter {
	private boolean arrayItem;
	private int type;
	private RecordParameter parent;
	private ParameterDefinitionHolder definitionHolder;
	private String name;
	private String displayValue;
	private Object value;
	/**
	 * Set by each setValue call to whether the value actually changed; package-private, so code in
	 * the package reads it directly.
	 */
	boolean changed = false;
	private TestcaseTemplate.SoapVersion soapVersion;

	/**
	 * Uses the element's node name as the parameter name.
	 */
	protected Parameter(Element elem, int type, boolean isArrayItem, RecordParameter parent, ParameterDefinitionHolder definitionHolder) {
		this(elem.getNodeName(), type, isArrayItem, parent, definitionHolder);
	}

	Parameter(String name, int type, boolean isArrayItem, RecordParameter parent, ParameterDefinitionHolder definitionHolder) {
		this.name = name;
		arrayItem = isArrayItem;
		this.type = type;
		this.parent = parent;
		this.definitionHolder = definitionHolder;
		// definitionHolder must not be null; the SOAP version is read once here and not refreshed
		// later.
		soapVersion = definitionHolder.getNamespacesManager().getSoapVersion();
	}

	public String getDisplayValue() {
		return displayValue;
	}

	public String getValueAsString() {
		Object v = getValue();
		return v == null ? TestcaseParameter.NULL : v.toString();
	}

	public boolean isEllipsis() {
		return false;
	}

	public boolean isSimpleType() {
		// A parameter is simple unless it reports itself complex, array or ellipsis; subclasses
		// override isArray and isEllipsis to change this.
		return !isComplex() && !isArray() && !isEllipsis();
	}

	public boolean isComplex() {
		return getType() == UmlObjectTypes.COMPLEX;
	}

	public boolean isArray() {
		return false;
	}

	public boolean isArrayItem() {
		return arrayItem;
	}

	public boolean isBlob() {
		return getType() == UmlObjectTypes.BLOB;
	}

	public boolean isDateTime() {
		return getType() == UmlObjectTypes.DATETIME;
	}

	public boolean isTruncated() {
		return false;
	}

	public boolean hasItems() {
		return false;
	}

	public String getName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
	}

	public Object getChild(int index) {
		return null;
	}

	public int getChildCount() {
		return 0;
	}
	
	 public int getIndexOfChild(Object child) {
		return 0;
	}
	 
	public int getType() {
		return type;
	}

	public boolean isLeaf() {
		return true;
	}

	public RecordParameter getParent() {
		return parent;
	}

	String[] getPath() {
		// Collects names from this node up to the root, then reverses them: zip under address
		// under customer gives customer, address, zip.
		List<String> pathList = new ArrayList<String>();
		pathList.add(name);
		RecordParameter parent = this.parent;
		while (parent != null) {
			pathList.add(parent.getName());
			parent = parent.getParent();
		}
		Collections.reverse(pathList);
		return pathList.toArray(new String[0]);
	}

	ParameterDefinitionHolder getDefinitionHolder() {
		return definitionHolder;
	}

	public void setValue(Object value) {
		// Cleared first so isChanged reflects only this call. Null to null and equal values change
		// nothing. Any other change, including non-null to null, updates the display text before
		// the value.
		changed = false;
		if (this.value == null && value != null) {			
			setDisplayValue(value);
			this.value = value;
			changed = true;
		} else if (this.value != null && !this.value.equals(value)) {
			setDisplayValue(value);
			this.value = value;
			changed = true;
		} 
	}

	public Object getValue() {
		return value;
	}

	public boolean importData(Transferable t) {
		return false;
	}

	public Transferable createTransferable() {
		return null;
	}

	public boolean isChanged() {
		return changed;
	}

	public abstract Element createSOAPParameter(Document doc);

	public abstract Element createEmptySOAPParameter(Document doc);

	public abstract Element createParameterElement(Document doc);

	public abstract Parameter createEmptyParameter(RecordParameter parent);

	public abstract Parameter copy(RecordParameter parent);

	void setDisplayValue(Object value) {
		if (value == null) {
			this.displayValue = TestcaseParameter.DISPLAY_VALUE_NULL;
		} else {
			String displayValue = getValueAsString(value);
			// Wraps the text in double quotes: value 42 is shown as "42" with the quotes.
			this.displayValue = '"' + displayValue + '"';
		}
	}

	public void setDisplayValueUnquoted(Object value) {
		if (value == null) {
			displayValue = TestcaseParameter.DISPLAY_VALUE_NULL;
		} else {
			displayValue = getValueAsString(value);
		}
	}

	/**
	 * Hook used for the display text; subclasses may override it to format values.
	 */
	protected String getValueAsString(Object value) {
		return value.toString();
	}

	public String toString() {
		return getValue() == null ? "" : getValue().toString();
	}

	protected Node toXML(Document doc) {
		// Expects a non-null value.
		return doc.createTextNode(getValue().toString());
	}

	public boolean differsFrom(Parameter p) {
		// Values match when they are the same reference, both null, or equal by equals.
		return !name.equals(p.name) || type != p.type || arrayItem != p.arrayItem
				|| (value != p.value && (value == null || !value.equals(p.value)));
	}
	
	public TestcaseTemplate.SoapVersion getSoapVersion() {
		return soapVersion;
	}
}
