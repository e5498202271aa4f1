package ch.e2e.builder.trace.testcase;

import ch.e2e.builder.trace.testcase.parameter.ParameterTransferHandler;
import ch.e2e.builder.trace.testcase.uml.TypeMapper;
import ch.e2e.builder.trace.testcase.uml.UmlObjectTypes;
import ch.e2e.dom.DomUtilities;
import ch.e2e.io.Base64Tools;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Represents a single watch node in the watch container.
 *
 */
public class TestcaseWatch implements TestcaseParameter {
	
	private String id;
	private File ioFile;
	private String diagramName;
	private String path;

	/** the node name */
	private String name;

	/** Model type name */
	private String typeName;

	/** Internal type for simpler type comparison */
	private int internalType;

	/** the node value */
	private Object value;

	/** The node value presentation */
	private String displayValue;

	/** Array item? */
	private boolean arrayItem = false;
	
	/** Children truncated? */
	private boolean truncated = false;
	
	private boolean leaf = true;
	
	/**
	 * volatile is required for the double-checked lazy load in getItems.
	 */
	private volatile List<TestcaseWatch> items;

	/**
	 * Creates new <code>TestcaseWatch</code> (used to create the root)
	 * 
	 * @param id the watch node id
	 * @param ioFile the file containing watch values
	 * @param diagramName the diagram name
	 */
	public TestcaseWatch(String id, File ioFile, String diagramName) {
		this.id = id;
		this.ioFile = ioFile;
		this.diagramName = diagramName;
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(ioFile);
			ZipEntry entry = zipFile.getEntry(id);
			if (entry != null) {
				InputStream in = zipFile.getInputStream(entry);
				Document valueDocument = DomUtilities.parse(in, false, false, true);
				// The value element must be the first child node of the document element. A
				// leading text node makes this cast fail.
				init((Element) valueDocument.getDocumentElement().getFirstChild());
			}
			// Only reached without an exception. On failure path stays null, and equals then never
			// matches this watch.
			this.path = id;
		} catch (IOException | ParserConfigurationException | SAXException e) {
			e.printStackTrace();
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Constructor. Complex types are structs, this are the children.
	 *
	 * @param parent
	 *            parent watch node, may be <code>null</code> for the root.
	 * @param index
	 *            index in the parent node
	 * @param element
	 *            corresponding XML element.
	 */
	public TestcaseWatch(TestcaseWatch parent, int index, Element element) {
		this(parent, index, element, false);
	}

	private TestcaseWatch(TestcaseWatch parent, int index, Element element, boolean array) {
		arrayItem = array;

		init(element);

		// compute path
		path = (parent == null ? "" : parent.path + ".") + this.name + (index == -1 ? "" : "_" + index);

		// load items immediatelly
		items = loadItems(element);
	}

	/**
	 * Constructs a leaf watch node with given type.
	 *
	 * @param parent
	 *            parent node
	 * @param type
	 *            node type
	 */
	private TestcaseWatch(TestcaseWatch parent, int type) {
		this.internalType = type;
		this.value = null;
		this.displayValue = "";
		this.typeName = "";
		this.items = Collections.emptyList();

		// compute path
		path = (parent == null ? "" : parent.path + ".") + type;
	}

	public String getId() {
		return id;
	}	

	/**
	 * @return the arrayItem
	 */
	@Override
	public boolean isArrayItem() {
		return arrayItem;
	}

	@Override
	public String getDiagramName() {
		return diagramName;
	}

	/**
	 * the view may request an empty parameter for an array element
	 */
	@Override
	public Element createEmptyParameter(Document document) {
		return null;
	}
	
	public boolean isEmpty() {
		// arrays and structs are empty without children
		return internalType == UmlObjectTypes.ARRAY
				|| internalType == UmlObjectTypes.COMPLEX ? isLeaf()
				: value == null;
	}

	@Override
	public boolean isNull() {
		return value == null;
	}
	
	/**
	 * Initialization of watch node from XML node
	 *
	 * @param element
	 *            Element
	 */
	private void init(Element element) {

		name = element.getNodeName();
		// The name is cut at the first "..." and then at the first "---", e.g. "cats---x" becomes
		// "cats".
		int index = name.indexOf("...");
		if (index != -1) {
			name = name.substring(0, index);
		}
		index = name.indexOf("---");
		if (index != -1) {
			name = name.substring(0, index);
		}
		truncated = DomUtilities.getBooleanNS(element, "http://e2e.ch/bridge",
				"truncated", false);

		// check leaf
		try {
			// leaf must be known before mapType, which reads isLeaf.
			leaf = ((NodeList) DomUtilities.evaluate(element, "child::*",
					XPathConstants.NODESET)).getLength() == 0;
		} catch (XPathExpressionException ignore) {
		}
		// map type from explicit xsi:type
		typeName = mapType(element);

		// Parse value
		if (DomUtilities.getBooleanNS(element,
				"http://www.w3.org/2001/XMLSchema-instance", "nil", false)) {
			value = null;
		} else if (element.hasChildNodes()) {
			// not-null value
			value = element.getFirstChild().getNodeValue();
			if (isBlob()) {
				value = Base64Tools.decodeToBytes(value.toString());
			}
		} else {
			// An element with no content yields "" or, for blobs, an empty byte array, never null.
			value = isBlob() ? new byte[0] : "";
		}
		setDisplayValue(value);

	}

	/**
	 * Returns the name of this item.
	 *
	 * @return the name of this item.
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * Returns this parameter's value. Depending on the parameter's type the
	 * returned value can be a String or byte[].
	 *
	 * @return the parameter's value.
	 */
	@Override
	public Object getValue() {
		return value;
	}

	/**
	 * Watch values are read-only; the argument is ignored.
	 */
	@Override
	public void setValue(Object object) {
	}
	
	/**
	 * Sets this parameter's value.
	 *
	 * @param value
	 *            the value to set.
	 * @return <code>true</code> if this parameter accepts the requested value;
	 *         <code>false</code> if not.
	 */
	public boolean importValue(Object value) {
		setValue(value);
		return true;
	}

	/**
	 * Returns, if this parameter is a complex parameter.
	 *
	 * @return <code>true</code> if this is a complex parameter.
	 */
	public boolean hasItems() {
		return !isLeaf();
	}

	/**
	 * Returns the number of items this parameter has.
	 *
	 * @return the number of items this parameter has.
	 */
	public int getItemCount() {
		return getChildCount();
	}

	/**
	 * Returns the requested item.
	 *
	 * @return the requested item.
	 */
	public TestcaseWatch getItem(int index) {
		return getItems().get(index);
	}

	/**
	 * @return this tree node's displayValue
	 */
	public String getDisplayValue() {
		return displayValue;
	}

	private void setDisplayValue(Object value) {
		if (value == null) {
			displayValue = DISPLAY_VALUE_NULL;
		} else if (isBlob()) {
			displayValue = DISPLAY_VALUE_BLOB;
		} else {
			displayValue = "\"" + value + "\"";
		}
	}

	/**
	 * @return value as string, or <code>"NULL"</code> for value <code>null</code>
	 */
	public String getValueAsString() {
		Object v = getValue();
		// Uses the NULL text for a null value.
		return v == null ? NULL : v.toString();
	}
	
	/**
	 * Returns this parameter's (user friendly) type name.
	 *
	 * @return the type name.
	 */
	public String getTypeName() {
		return typeName;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Based only on path, like equals. A null path hashes to 17 but never compares equal, not
		// even to itself.
		return 17 + (path == null ? 0 : path.hashCode());
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object other) {
		return path != null && other instanceof TestcaseWatch
				&& path.equals(((TestcaseWatch) other).path);
	}

	/****************************** tree node ******************************************/
	
	/**
	 * Map from Basetypes to internal types
	 *
	 * @param element
	 *
	 * @return type name
	 */
	private String mapType(Element element) {
		String type;

		if (element.hasAttributeNS(
				"http://schemas.xmlsoap.org/soap/encoding/", "arrayType")
				|| element
						.hasAttributeNS("http://www.w3.org/2003/05/soap-encoding",
								"arraySize")) {
			// array
			internalType = UmlObjectTypes.ARRAY;

			String arrayType = element.getAttributeNS(
					"http://www.w3.org/2001/XMLSchema-instance", "type");
			// set null value
			value = null;
			// item type from bridge result
			// e.g bt:Cats[]
			int index = arrayType.indexOf(':');
			// Example: "bt:Cats[]" gives "Cats[]". With no colon indexOf is -1 and the whole
			// string is kept.
			type = arrayType.substring(index + 1);
		} else {
			type = element.getAttributeNS(
					"http://www.w3.org/2001/XMLSchema-instance", "type");
			// An absent xsi:type yields an empty string, which falls through to default.
			switch (type) {
			case TestcaseConstants.BASETYPES_STRING:
				internalType = UmlObjectTypes.STRING;
				break;
			case TestcaseConstants.BASETYPES_DATETIME:
				internalType = UmlObjectTypes.DATETIME;
				break;
			case TestcaseConstants.BASETYPES_INTEGER:
				internalType = UmlObjectTypes.INTEGER;
				break;
			case TestcaseConstants.BASETYPES_FLOAT:
				internalType = UmlObjectTypes.FLOAT;
				break;
			case TestcaseConstants.BASETYPES_BOOLEAN:
				internalType = UmlObjectTypes.BOOLEAN;
				break;
			case TestcaseConstants.BASETYPES_BLOB:
				internalType = UmlObjectTypes.BLOB;
				break;
			case TypeMapper.UNKNOWN:
				if (isLeaf()) {
					internalType = UmlObjectTypes.STRING;
					// type reported in trace files
					type = TestcaseConstants.BASETYPES_STRING;
				} else {
					internalType = UmlObjectTypes.COMPLEX;
					value = null;
				}
				break;
			default:
				/*
				 * If we have no type, and no children, threat it as string
				 */
				if (isLeaf()
						&& (type.length() <= 0 || type
								.equals(TypeMapper.UNKNOWN))) {
					internalType = UmlObjectTypes.STRING;
				} else {
					if (type.equals(TypeMapper.EXCEPTION)) {
						internalType = UmlObjectTypes.EXCEPTION;
					} else {
						internalType = UmlObjectTypes.COMPLEX;
					}
					value = null;
				}
				break;
			}
		}
		return type;
	}

	private List<TestcaseWatch> getItems() {
		// Read the volatile field once. The second check under the lock keeps two threads from
		// both loading the zip.
		List<TestcaseWatch> result = items;
		if(result == null) {
			synchronized(this) {
				result = items;
				if(result == null) {
					result = items = loadItems();
				}
			}
		}
		return result;
	}

	private List<TestcaseWatch> loadItems() {
		Element element = null;
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(ioFile);
			ZipEntry entry = zipFile.getEntry(id);
			if (entry != null) {
				InputStream in = zipFile.getInputStream(entry);
				Document valueDocument = DomUtilities.parse(in, false, false, true);
				element =  (Element) valueDocument.getDocumentElement().getFirstChild();
			} else {
				// Diagnostic only, printed when the ch.e2e.builder.development system property is
				// "true".
				if(Boolean.parseBoolean(System.getProperty("ch.e2e.builder.development"))) {
					System.err.printf("Can't find entry '%s' in %s.%n",id,ioFile);
				}
			}
		} catch (IOException | ParserConfigurationException | SAXException e) {
			// unreadable entry: no items
		} finally {
			try {
				if (zipFile != null) {
					zipFile.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return loadItems(element);
	}

	private List<TestcaseWatch> loadItems(Element element) {
		List<TestcaseWatch> result;
		if (element != null) {
			List<Element> children = getChildElements(element);
			result = new ArrayList<>(children.size());
			int i = 0;
			for(Element child: children) {
				// Children of an array are flagged as array items. i counts only real elements, so
				// later paths ignore the ellipsis.
				result.add(new TestcaseWatch(this,i++, child, isArray()));
			}

			// Bridge does not annotate truncated flag, so insert a "..."
			// element
			if (isArray() && isTruncated() && result.size() > 1) {
				result
						.add(1, new TestcaseWatch(this, UmlObjectTypes.ELLIPSIS));
			}
		} else {
			result = Collections.emptyList();
		}
		return result;
	}

	private List<Element> getChildElements(Element element) {
		List<Element> children = new ArrayList<>();
		NodeList nodes = element.getChildNodes();
		int nNodes = nodes.getLength();
		// Only element nodes count, so text and comment nodes never shift child indexes.
		for(int i=0;i<nNodes;i++) { 
			Node node = nodes.item(i);
			if(node instanceof Element) {
				children.add((Element) node);
			}
		}
		return children;
	}

	public Object getChild(int index) {
		return getItems().get(index);
	}

	@Override
	public boolean importData(Transferable t) {
		return false;
	}

	@Override
	public Transferable createTransferable() {
		Transferable t = null;
		if(value != null) {
			// The value of a blob must be a byte array, as set in init.
			t = isBlob()?new ParameterTransferHandler.BlobTransferable((byte[]) value):new StringSelection(value.toString());
		}
		return t;
	}

	public int getChildCount() {
		return getItems().size();
	}

	public int getIndexOfChild(Object child) {
		// indexOf compares by path via equals, not by identity.
		return getItems().indexOf(child);
	}

	public boolean isLeaf() {
		return leaf;
	}

	/**
	 * @return Returns simple type?
	 */
	public boolean isSimpleType() {
		return !isComplex() && !isArray() && !isEllipsis();
	}
	
	/**
	 * @return Returns array truncated?
	 */
	public boolean isTruncated() {
		return truncated;
	}
	
	/**
	 * @return Returns array?
	 */
	public boolean isArray() {
		return getType() == UmlObjectTypes.ARRAY;
	}

	public boolean isEllipsis() {
		return getType() == UmlObjectTypes.ELLIPSIS;
	}

	/**
	 * @return Returns complex?
	 */
	public boolean isComplex() {
		return getType() == UmlObjectTypes.COMPLEX;
	}

	/**
	 * @return Returns dateTime?
	 */
	public boolean isDateTime() {
		return getType() == UmlObjectTypes.DATETIME;
	}

	@Override
	public boolean isBlob() {
		return getType() == UmlObjectTypes.BLOB;
	}

	/**
	 * @return Returns type.
	 */
	public int getType() {
		return internalType;
	}
	
	@Override
	public String toString() {
		return getName();
	}
}
