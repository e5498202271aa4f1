package ch.e2e.builder.trace.testcase.parameter;

import ch.e2e.builder.trace.testcase.TestcaseConstants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.XMLConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The Class RecordParameter.
 */
public abstract class RecordParameter extends Parameter implements ParameterContainer {

	/**
	 * items and names are parallel lists: names[i] is the name of items[i], and every add or
	 * remove updates both.
	 */
	List<Parameter> items = new ArrayList<Parameter>();

	List<String> names = new ArrayList<String>();

	private String namespace;

	private String prefix;

	private String typeName;

	private boolean nil;

	private boolean recursive = false;

	/**
	 * Constructor for RecordParameter based on attributes from parameterElement
	 * 
	 * @param parameterElement
	 *            the parameterElement
	 * @param type
	 *            the type (int) of the parameter
	 * @param arrayItem
	 *            indicating if this parameter is part of an array
	 * @param parent
	 *            this parameters parent
	 * @param definitionHolder
	 *            the object representation of the services parameter
	 */
	public RecordParameter(Element parameterElement, int type, boolean arrayItem, RecordParameter parent,
	        ParameterDefinitionHolder definitionHolder) {
		this(parameterElement, type, arrayItem, parent, definitionHolder, false);
	}

	/**
	 * Constructor for RecordParameter based on attributes from parameterElement
	 * 
	 * @param parameterElement
	 *            the parameterElement
	 * @param type
	 *            the type (int) of the parameter
	 * @param arrayItem
	 *            indicating if this parameter is part of an array
	 * @param parent
	 *            this parameters parent
	 * @param definitionHolder
	 *            the object representation of the services parameter
	 * @param namespaceAware
	 *            whether the nil attribute is read from the XML schema instance namespace
	 */
	public RecordParameter(Element parameterElement, int type, boolean arrayItem, RecordParameter parent,
	        ParameterDefinitionHolder definitionHolder, boolean namespaceAware) {

		super(parameterElement, type, arrayItem, parent, definitionHolder);
		this.namespace = parameterElement.getAttribute(TestcaseConstants.XML_namespace);
		this.prefix = definitionHolder.getNamespacesManager().getPrefix(namespace);

		// Boolean.valueOf is true only for "true", ignoring case. Any other value or a missing
		// attribute leaves the record non-nil.
		this.nil = (namespaceAware) ? Boolean.valueOf(parameterElement.getAttributeNS(
		        XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, TestcaseConstants.XML_nil)) : Boolean.valueOf(parameterElement
		        .getAttribute(TestcaseConstants.XML_nil));
	}

	/*
	 * Constructor for RecordParameter, builds an empty (nil) parameter with the given name and namespace
	 * 
	 * @param name
	 *            the name of the parameter
	 * @param type
	 *            the type (int) of the parameter
	 * @param arrayItem
	 *            indicating if this parameter is part of an array
	 * @param namespace
	 *            the namespace of the parameter
	 * @param parent
	 *            this parameters parent
	 * @param definitionHolder
	 *            the object representation of the services parameter
	 */
	RecordParameter(String name, int type, boolean arrayItem, String namespace, RecordParameter parent,
	        ParameterDefinitionHolder definitionHolder) {
		super(name, type, arrayItem, parent, definitionHolder);

		this.namespace = namespace;
		this.prefix = definitionHolder.getNamespacesManager().getPrefix(namespace);
		// Built by name, the record starts nil with no children.
		this.nil = true;
	}

	/**
	 * Set of all namespaces from this parameter on downwards
	 * 
	 * @return the Namespaces set of this parameter and all children
	 */
	public Set<String> getNamespaces() {
		// Namespaces are collected recursively from record children only. Simple children
		// contribute nothing.
		Set<String> namespaces = new HashSet<String>();
		String namespace = getNamespace();
		if (namespace != null) {
			namespaces.add(namespace);
		}
		for (Parameter item : items) {
			if (item instanceof RecordParameter) {
				namespaces.addAll(((RecordParameter) item).getNamespaces());
			}
		}
		return namespaces;
	}

	@Override
	public String getDisplayValue() {
		// A non-nil record has no display value of its own.
		return nil ? "null" : null;
	}

	@Override
	public boolean hasItems() {
		return !nil;
	}

	@Override
	public Object getChild(int index) {
		return items.get(index);
	}

	@Override
	public int getChildCount() {
		return items.size();
	}

	@Override
	public int getIndexOfChild(Object child) {
		return items.indexOf(child);
	}

	@Override
	public boolean isLeaf() {
		return items.size() == 0;
	}

	@Override
	public Element createEmptyParameter(Document document) {

		Element parameterElement = document.createElement(getName());
		parameterElement.setAttribute(TestcaseConstants.XML_namespace, namespace);
		parameterElement.setAttribute(TestcaseConstants.XML_prefix, prefix);
		parameterElement.setAttribute("type", getOriginalType());
		parameterElement.setAttribute(TestcaseConstants.XML_nil, "true");

		addExtendedAttributes(parameterElement);
		return parameterElement;
	}

	protected void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	@Override
	public boolean isNull() {
		return nil;
	}

	/**
	 * @return true if this parameter is recursive
	 */
	public boolean isRecursive() {
		return recursive;
	}

	protected void setRecursive(boolean recursive) {
		this.recursive = recursive;
	}

	/**
	 * build the parameter on base of the definition
	 */
	public void create() {
		// Clears nil, then adds an empty child for each definition child that is absent by name or
		// whose existing entry has a different type name. Matching existing children are kept.
		nil = false;
		// The definition is found by getPath, which for a recursive record is the path of the
		// ancestor it repeats.
		RecordParameter parameter = (RecordParameter) getDefinitionHolder().findDefinition(getPath());
		int length = parameter.getChildCount();

		boolean add;

		for (int i = 0; i < length; i++) {
			Parameter item = ((Parameter) parameter.getChild(i)).createEmptyParameter(this);
			int index = names.indexOf(item.getName());

			if (index == -1) {

				add = true;
			} else {
				Parameter existingItem = items.get(index);
				add = !existingItem.getTypeName().equals(item.getTypeName());
			}

			if (add) {
				addItem(item);

			}
		}
	}

	@Override
	String[] getPath() {
		if (isRecursive()) {
			RecordParameter p = getParent();
			// Climbs to the nearest ancestor that is neither recursive nor an array and has the
			// same original type. If none exists, an IllegalStateException is thrown.
			while (p != null && (p.isRecursive() || p.isArray() || !p.getOriginalType().equals(getOriginalType()))) {
				p = p.getParent();
			}
			if (p == null) {
				throw new IllegalStateException();
			}
			return p.getPath();
		} else {
			return super.getPath();
		}
	}

	@Override
	public void setValue(Object value) {
		// A null value makes the record nil and drops all children. Other values go to the
		// superclass.
		changed = false;
		if (value == null) {
			nil = true;
			items.clear();
			names.clear();
			setDisplayValue(value);
			changed = true;
		} else {
			super.setValue(value);
		}
	}

	@Override
	public boolean importValue(Object value) {
		setValue(value);
		return true;
	}

	@Override
	public Parameter getParameter(String name) {
		// An unknown name gives index -1, and ArrayList.get(-1) throws IndexOutOfBoundsException.
		return items.get(names.indexOf(name));
	}

	@Override
	public boolean isChanged() {
		boolean changed = this.changed;
		int length = items.size();
		// The loop stops at the first changed child.
		for (int i = 0; i < length && !changed; i++) {
			changed = items.get(i).isChanged();
		}
		return changed;
	}

	public void removeItem(Parameter parameter) {
		items.remove(parameter);
		names.remove(parameter.getName());
	}

	void addItem(Parameter item) {
		items.add(item);
		names.add(item.getName());
	}

	void addItem(int index, Parameter item) {
		items.add(index, item);
		names.add(index, item.getName());
	}

	void setNil(boolean nil) {
		this.nil = nil;
	}

	/**
	 * @return the type of the parameter (my type, parents for recursive parameter)
	 */
	String getOriginalType() {
		return getTypeName();
	}

	void addExtendedAttributes(Element element) {

	}

	/**
	 * @return the namespace of the parameter
	 */
	String getNamespace() {
		return namespace;
	}

	/**
	 * @return the prefix of the parameters namespace
	 */
	protected String getPrefix() {
		return prefix;
	}

	@Override
	public Element createParameterElement(Document document) {

		String name = getName();
		// Array items named with an "item" prefix are always written as plain "item".
		if (isArrayItem() && name.startsWith("item")) {
			/*
			 * Auf Grund des ArrayItem Namens wird hier immer item eingetragen
			 */
			name = "item";
		}
		Element parameter = document.createElement(name);
		parameter.setAttribute("type", getTypeName());

		if (isRecursive()) {
			parameter.setAttribute(TestcaseConstants.XML_recursive, "true");
		}

		// A nil record gets the nil attribute and no child elements.
		if (isNull()) {
			parameter.setAttribute(TestcaseConstants.XML_nil, "true");
		} else {
			for (Parameter item : items) {
				parameter.appendChild(item.createParameterElement(document));
			}
		}

		parameter.setAttribute(TestcaseConstants.XML_prefix, prefix);
		parameter.setAttribute(TestcaseConstants.XML_namespace, namespace);
		return parameter;
	}

	@Override
	public boolean differsFrom(Parameter other) {
		int childCount = getChildCount();
		// Child counts are compared first, so the pairwise loop stays in bounds. Children are then
		// compared by position.
		boolean differs = childCount != other.getChildCount() || super.differsFrom(other);
		for (int i = 0; !differs && i < childCount; i++) {
			differs = items.get(i).differsFrom(((RecordParameter) other).items.get(i));
		}
		return differs;
	}
}
