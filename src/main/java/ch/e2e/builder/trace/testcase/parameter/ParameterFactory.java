/*
 * Builds TestcaseParameter objects from DOM elements, fills existing parameter trees from XML, and
 * writes parameters out as SOAP child elements. mapType turns an element's type name into a
 * UmlObjectTypes code, and createParameter picks the parameter class for that code; the NodeList
 * overloads do this for each child element and collect each result and its name. setupParameter
 * walks an element tree and a parameter tree together, first copying in the content of any element
 * named by href. Every method is static and the class keeps no state.
 */
package ch.e2e.builder.trace.testcase.parameter;

import ch.e2e.builder.trace.testcase.TestcaseConstants;
import ch.e2e.builder.trace.testcase.TestcaseParameter;
import ch.e2e.builder.trace.testcase.uml.UmlObjectTypes;
import ch.e2e.dom.DomUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.xml.XMLConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The Class ParameterFactory.
 */
public class ParameterFactory {

	/**
	 * No instances are made; every member is used through the class.
	 */
	private ParameterFactory() {
	}

	/**
	 * Creates the parameter.
	 * 
	 * @param parameterElement
	 *            the parameter element
	 * @param arrayItem
	 *            the array item
	 * @param parent
	 *            the parent
	 * @param definitionHolder
	 *            the definition holder
	 * @return the testcase parameter
	 */
	public static TestcaseParameter createParameter(Element parameterElement, boolean arrayItem, RecordParameter parent,
	        ParameterDefinitionHolder definitionHolder) {

		TestcaseParameter result = null;

		// DOM returns an empty string for a missing attribute, so an untyped element still reaches
		// mapType and takes whichever branch that string matches.
		int type = mapType(parameterElement.getAttribute("type"));
		// Every code mapType can return has a case below, so result is set on each path unless a
		// constructor throws.
		switch (type) {
		case UmlObjectTypes.ARRAY:
			// ArrayParameter takes no arrayItem flag, and BooleanParameter and StringParameter
			// take arrayItem before type in this overload, so the argument order differs per
			// constructor.
			result = new ArrayParameter(parameterElement, type, parent, definitionHolder);
			break;

		case UmlObjectTypes.BLOB:
			result = new BlobParameter(parameterElement, type, arrayItem, parent, definitionHolder);
			break;

		case UmlObjectTypes.BOOLEAN:
			result = new BooleanParameter(parameterElement, arrayItem, type, parent, definitionHolder);
			break;

		case UmlObjectTypes.COMPLEX:
			result = new ComplexParameter(parameterElement, type, arrayItem, parent, definitionHolder);
			break;

		case UmlObjectTypes.DATETIME:
			result = new DateTimeParameter(parameterElement, type, arrayItem, parent, definitionHolder);
			break;

		case UmlObjectTypes.FLOAT:
			result = new BigDecimalParameter(parameterElement, type, arrayItem, parent, definitionHolder);
			break;

		case UmlObjectTypes.INTEGER:
			result = new BigIntegerParameter(parameterElement, type, arrayItem, parent, definitionHolder);
			break;

		case UmlObjectTypes.STRING:
			result = new StringParameter(parameterElement, arrayItem, type, parent, definitionHolder);
			break;
		}

		return result;
	}

	/**
	 * Creates the parameter.
	 * 
	 * @param parameterElement
	 *            the parameter element
	 * @param arrayItem
	 *            the array item
	 * @param parent
	 *            the parent
	 * @param definitionHolder
	 *            the definition holder
	 * @param namespaceAware
	 *            the namespace aware
	 * @return the testcase parameter
	 */
	public static TestcaseParameter createParameter(Element parameterElement, boolean arrayItem, RecordParameter parent,
	        ParameterDefinitionHolder definitionHolder, boolean namespaceAware) {

		TestcaseParameter result = null;

		if (namespaceAware) {
			// In namespace-aware mode the type comes from xsi:type, the type attribute in the XML
			// Schema instance namespace, rather than a plain type attribute, and true is passed on
			// to each constructor.
			int type = mapType(parameterElement.getAttributeNS(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "type"));

			switch (type) {
			case UmlObjectTypes.ARRAY:
				result = new ArrayParameter(parameterElement, type, parent, definitionHolder, true);
				break;
			case UmlObjectTypes.BLOB:
				result = new BlobParameter(parameterElement, type, arrayItem, parent, definitionHolder, true);
				break;
			case UmlObjectTypes.BOOLEAN:
				result = new BooleanParameter(parameterElement, type, arrayItem, parent, definitionHolder, true);
				break;
			case UmlObjectTypes.COMPLEX:
				result = new ComplexParameter(parameterElement, type, arrayItem, parent, definitionHolder, true);
				break;
			case UmlObjectTypes.DATETIME:
				result = new DateTimeParameter(parameterElement, type, arrayItem, parent, definitionHolder, true);
				break;
			case UmlObjectTypes.FLOAT:
				result = new BigDecimalParameter(parameterElement, type, arrayItem, parent, definitionHolder, true);
				break;
			case UmlObjectTypes.INTEGER:
				result = new BigIntegerParameter(parameterElement, type, arrayItem, parent, definitionHolder, true);
				break;
			case UmlObjectTypes.STRING:
				result = new StringParameter(parameterElement, type, arrayItem, parent, definitionHolder, true);
				break;
			}
		} else {
			// The plain-attribute path is delegated to the four-argument overload, so those
			// choices live in one place.
			result = createParameter(parameterElement, arrayItem, parent, definitionHolder);
		}
		return result;
	}

	/**
	 * Creates the parameter.
	 * 
	 * @param children
	 *            the children
	 * @param items
	 *            the items
	 * @param names
	 *            the names
	 * @param arrayItem
	 *            the array item
	 * @param parent
	 *            the parent
	 * @param definitionHolder
	 *            the definition holder
	 */
	public static void createParameter(NodeList children, Collection items, Collection<String> names,
	        boolean arrayItem, RecordParameter parent, ParameterDefinitionHolder definitionHolder) {

		// Only element children are visited, so text and comment nodes between parameters are
		// ignored.
		Iterator<Element> elements = DomUtilities.elementIterator(children);
		while (elements.hasNext()) {
			Element child = elements.next();
			TestcaseParameter newParameter = createParameter(child, arrayItem, parent, definitionHolder);
			// items and names grow in step, so names.get(i) is the name of items.get(i);
			// RecordParameter.getParameter depends on this when it looks up an item by the index
			// of its name.
			items.add(newParameter);
			names.add(newParameter.getName());
		}
	}

	/**
	 * Creates the parameter.
	 * 
	 * @param children
	 *            the children
	 * @param items
	 *            the items
	 * @param names
	 *            the names
	 * @param arrayItem
	 *            the array item
	 * @param parent
	 *            the parent
	 * @param definitionHolder
	 *            the definition holder
	 * @param namespaceAware
	 *            the namespace aware
	 */
	public static void createParameter(NodeList children, Collection items, Collection<String> names,
	        boolean arrayItem, RecordParameter parent, ParameterDefinitionHolder definitionHolder,
	        boolean namespaceAware) {

		Iterator<Element> elements = DomUtilities.elementIterator(children);
		while (elements.hasNext()) {
			Element child = elements.next();
			// Same loop as above, but the namespaceAware flag is passed to each child so the whole
			// level reads its types the same way.
			TestcaseParameter newParameter = createParameter(child, arrayItem, parent, definitionHolder, namespaceAware);
			items.add(newParameter);
			names.add(newParameter.getName());
		}
	}

	/**
	 * Setup parameter.
	 * 
	 * @param rootElement
	 *            the root element
	 * @param element
	 *            the element
	 * @param parameter
	 *            the parameter
	 */
	public static void setupParameter(Element rootElement, Element element, Parameter parameter) {
		// The href is resolved before the type checks, so the copied children are already in the
		// element when they are walked below.
		if (element.hasAttribute("href")) {
			resolveHref(rootElement, element);
		}

		if (parameter instanceof ComplexParameter) {
			ComplexParameter complexParameter = (ComplexParameter) parameter;
			// Children must exist before they are looked up by element name in the loop.
			complexParameter.create();
			Iterator<Element> children = DomUtilities.elementIterator(element.getChildNodes());
			while (children.hasNext()) {
				Element child = children.next();
				// Recurses with the same root, so nested hrefs are resolved against the top-level
				// element as well.
				setupParameter(rootElement, child, complexParameter.getParameter(child.getNodeName()));
			}
		} else if (parameter instanceof ArrayParameter) {
			ArrayParameter arrayParameter = (ArrayParameter) parameter;
			Iterator<Element> children = DomUtilities.elementIterator(element.getChildNodes());
			int i = 0;
			while (children.hasNext()) {
				// addItem runs before getChild(i), so index i holds the item filled from the i-th
				// element child; with three children, items 0, 1 and 2 are set up in document
				// order.
				arrayParameter.addItem();
				Element child = children.next();
				setupParameter(rootElement, child, (Parameter) arrayParameter.getChild(i));
				i++;
			}
		} else if (parameter instanceof SimpleTypeParameter) {
			// Boolean.parseBoolean ignores case, so nil="TRUE" sets null, while a missing
			// attribute or a value such as "yes" parses false and the value is read from the
			// element.
			parameter
			        .setValue(Boolean.parseBoolean(element.getAttribute(TestcaseConstants.XML_XSI_nil)) ? null
			                : ((SimpleTypeParameter) parameter).createValue(element));
		}

	}

	private static void resolveHref(Element rootElement, Element element) {
		// The first character is dropped before the lookup, so href "#a1" looks for id "a1".
		String href = element.getAttribute("href").substring(1);
		// Only direct children of the root are searched, not deeper descendants.
		Element referrencedElement = findElement(rootElement.getChildNodes(), "id", href);
		// The referenced element's children are collected first and appended afterwards.
		List<Node> nodes = new ArrayList<Node>();

		Iterator<Element> children = DomUtilities.elementIterator(referrencedElement.getChildNodes());
		while (children.hasNext()) {
			nodes.add(children.next());
		}

		for (Node node : nodes) {
			// Deep clones are appended, so the referenced subtree stays where it is and several
			// elements can refer to the same id.
			element.appendChild(node.cloneNode(true));
		}
	}

	private static Element findElement(NodeList nodes, String attributeName, String attributeValue) {
		Element element = null;
		Iterator<Element> elements = DomUtilities.elementIterator(nodes);
		// The loop stops at the first element whose attribute matches; if none matches, null is
		// returned.
		while (element == null && elements.hasNext()) {
			Element next = elements.next();
			if (attributeValue.equals(next.getAttribute(attributeName))) {
				element = next;
			}
		}
		return element;
	}

	/**
	 * Append soap childs.
	 * 
	 * @param children
	 *            the children
	 * @param request
	 *            the request
	 * @param document
	 *            the document
	 */
	public static void appendSOAPChilds(List children, Element request, Document document) {
		// Each entry is cast to Parameter, so the list must hold only parameters.
		for (Object child : children) {
			Parameter parameter = (Parameter) child;
			if (parameter.isNull()) {
				// A null parameter is left out of the request, except that an array item is
				// written as an empty element, so the array keeps one element per item.
				if (parameter.isArrayItem()) {
					request.appendChild(parameter.createEmptySOAPParameter(document));
				}
			} else {
				request.appendChild(parameter.createSOAPParameter(document));
			}
		}
	}

	private static int mapType(String typeName) {
		int type;
		// Exact base type names are checked first; after that any name ending in "]", such as
		// "Foo[]", is an array, and every other name is a complex type.
		if (typeName.equals(TestcaseConstants.BASETYPES_ARRAY)) {
			type = UmlObjectTypes.ARRAY;
		} else if (typeName.equals(TestcaseConstants.BASETYPES_BLOB)) {
			type = UmlObjectTypes.BLOB;
		} else if (typeName.equals(TestcaseConstants.BASETYPES_BOOLEAN)) {
			type = UmlObjectTypes.BOOLEAN;
		} else if (typeName.equals(TestcaseConstants.BASETYPES_DATETIME)) {
			type = UmlObjectTypes.DATETIME;
		} else if (typeName.equals(TestcaseConstants.BASETYPES_FLOAT)) {
			type = UmlObjectTypes.FLOAT;
		} else if (typeName.equals(TestcaseConstants.BASETYPES_INTEGER)) {
			type = UmlObjectTypes.INTEGER;
		} else if (typeName.equals(TestcaseConstants.BASETYPES_STRING)) {
			type = UmlObjectTypes.STRING;
		} else if (typeName.endsWith("]")) {
			type = UmlObjectTypes.ARRAY;
		} else {
			type = UmlObjectTypes.COMPLEX;
		}
		return type;
	}
}
