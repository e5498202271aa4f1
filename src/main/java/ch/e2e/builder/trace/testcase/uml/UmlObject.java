/*
 * Base node of a tree of UML objects built from DOM elements, either read from per-object XML
 * files under a document folder or through a trace container. Element-based construction derives a
 * short display name, sets an object id, copies the element's attributes, then reads the child
 * elements through addChild, which subclasses override to filter or regroup children. A
 * trace-container read flags this object and its element with an error when a child is a Message
 * or carries an error. That flag feeds getType, hasErrors and the cached error-handling result.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.base.tools.XmiIDFactory;
import ch.e2e.builder.trace.testcase.TreeObject;
import ch.e2e.builder.trace.testcase.response.TraceContainer;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class UmlObject extends TreeObject {

	/**
	 * Matches names such as urn:a.b.Outer$Inner; group 2 is the last dot-separated segment before
	 * any $, here Outer.
	 */
	private static final Pattern FQN_PATTERN = Pattern.compile("urn:([^\\.]+\\.)*([^\\.\\$]+)(\\$.*)?");
	
	private List<UmlObject> children = new ArrayList<UmlObject>();
	/**
	 * -1 means no index; any other value adds a [index] suffix to the displayed name.
	 */
	private int index = -1;
	protected String name;
	private String originalName;
	protected UmlObject parent;
	private Map<String, String> attributes = new HashMap<String, String>();

	private String objectId;
	
	/**
	 * Set during a trace-container read; subclasses such as TransformerFlow also read it on
	 * children.
	 */
	protected boolean error;

	public enum ErrorHandling {
		NO_ERROR,
		ERROR_CAUGHT,
		ERROR_NOT_CAUGHT
	}
	
	/**
	 * Filled in by the first getErrorHandling call that finds errors, and never reset afterwards.
	 */
	private ErrorHandling errorHandling;

	/**
	 * Sets only the two names; no id, attributes or children.
	 */
	UmlObject(String originalName) {
		this.name = createName(originalName);
	}

	/**
	 * Reads from the file's root element and resolves child files against the file's folder; no
	 * object id is assigned on this path.
	 */
	public UmlObject(File documentFile) throws IOException, ParserConfigurationException, SAXException {
		Element element = DomUtilities.parse(documentFile, false, false).getDocumentElement();
		init(element, documentFile.getParentFile());
	}

	public UmlObject(Element objectElement, TraceContainer traceContainer) {
		this(objectElement, objectElement.getAttribute("name"), traceContainer);
	}

	public UmlObject(Element objectElement, String originalName, TraceContainer traceContainer) {
		this(originalName);
		traceContainer.addNamespaces(objectElement);
		// Attributes are copied after setObjectId, so the copied map already includes the objectId
		// just written.
		setObjectId(objectElement);
		initAttributes(objectElement);
		read(objectElement, traceContainer);
	}

	public UmlObject(Element element, File documentFolder) {
		init(element, documentFolder);

		// An existing objectId attribute is reused; DOM returns an empty string when it is absent,
		// and only then is a new id generated and written.
		objectId = element.getAttribute("objectId");
		if (objectId.length() == 0) {
			setObjectId(element);
		}
	}
	
	public UmlObject(Element element, String originalName) {
		this(originalName);

		objectId = element.getAttribute("objectId");
		if (objectId.length() == 0) {
			setObjectId(element);
		}

		initAttributes(element);
		// With a null folder, the base addChild resolves child files by their name alone.
		read(element, (File) null);
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	
	public void setObjectId(Element element) {
		// The id comes from XmiIDFactory for this element and the runtime class's simple name, and
		// is also stored on the element so later reads reuse it.
		String id = XmiIDFactory.getInstance().getXmiID(element, getClass().getSimpleName());
		setObjectId(id);
		element.setAttribute("objectId", id);
	}
	
	public String getName() {
		return name;
	}

	public String getIndicatedName() {
		String result;
		// E.g. name Foo with index 2 gives Foo[2].
		if (index == -1) {
			result = getName();
		} else {
			result = getName() + '[' + index + ']';
		}
		return result;
	}

	public void addChild(UmlObject child) {
		// Null is ignored; a non-null child gets this object as its parent, and duplicates are not
		// checked.
		if (child != null) {
			child.setParent(this);
			children.add(child);
		}
	}

	public void removeChild(UmlObject child) {
		if (child != null) {
			child.setParent(null);
			children.remove(child);
		}
	}

	public UmlObject getParent() {
		return parent;
	}

	public Object getChild(int i) {
		// An index at or past the end gives null; a negative index throws from ArrayList.get.
		return i < children.size() ? children.get(i) : null;
	}

	public int getChildCount() {
		return children.size();
	}

	/**
	 * Overwritten in subclasses.
	 * 
	 * @return true if the UmlObject is a leaf
	 */
	public boolean isLeaf() {
		return children.size() == 0;
	}

	public int getIndexOfChild(Object child) {
		return children.indexOf(child);
	}

	public String getOriginalName() {
		return originalName;
	}
	
	@Override
	public String toString() {
		String result;
		if (index == -1) {
			result = getName();
		} else {
			result = getName() + '[' + index + ']';
		}
		return result;
	}

	public int getType() {
		// Adds ERROR_OFFSET to the base type while error is set.
		return error ? internalGetType() + UmlObjectTypes.ERROR_OFFSET : internalGetType();
	}

	/**
	 * @return the calculated type of the object, will be increased by 9999
	 *         if an error occurred
	 */
	public int internalGetType() {
		return UmlObjectTypes.UNKNOWN;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Get the first child (depth first) that fulfills the originalName.
	 * 
	 * @param originalName
	 *            the name of the child to find
	 * @return the first child that fulfills the originalName or null
	 */
	public UmlObject findChild(String originalName) {
		UmlObject result = null;
		// Depth first in child order, stopping at the first match. IO objects and states match on
		// their filename-safe name or on their original name; other children match only on the
		// original name.
		for (int i = 0, length = children.size(); i < length && result == null; i++) {
			UmlObject child = children.get(i);
			if ((child instanceof IOUmlObject || child instanceof State) && child.getFilename().equals(originalName)
					|| child.getOriginalName().equals(originalName)) {
				result = child;
			} else {
				result = child.findChild(originalName);
			}
		}
		return result;
	}

	/**
	 * Find all child states.
	 * 
	 * @return the states that were found
	 */
	public List<State> getStates() {
		List<State> states = new ArrayList<State>();

		for (UmlObject child : children) {
			// Only StateTransition children contribute, through their own getStates; this class
			// adds no state itself.
			if (child instanceof StateTransition) {
				states.addAll(child.getStates());
			}
		}
		return states;
	}

	public <T> T getFirstChild(Class<T> clazz) {
		T result = null;
		// Checks direct children only and returns the first instance of clazz, or null.
		for (int i = 0, length = getChildCount(); result == null && i < length; i++) {
			Object child = getChild(i);
			if (clazz.isInstance(child)) {
				result = clazz.cast(child);
			}
		}
		return result;
	}

	public String getFilename() {
        return getFilename(getOriginalName());
    }

    public static String getFilename(String originalName) {
        // Each of / \ | : * ? < > and the double quote becomes an underscore, e.g. a:b/c gives
        // a_b_c.
        return (originalName).replaceAll("[/\\\\|:\\*?<>\"]", "_");
    }

	public boolean isGenerated() {
		return false;
	}

	/**
	 * Add a child object, read from its own document file if that exists, otherwise from the element.
	 *
	 * @param childElement the element of the child
	 * @param documentFolder the folder containing the child's document file
	 */
	protected void addChild(Element childElement, File documentFolder) {
		String childName = childElement.getAttribute("name");
		if (childElement.hasAttribute("id")) {
			// E.g. name x:y with id 7 looks for x_y_7.xml.
			childName += '_' + childElement.getAttribute("id");
		}
		File transitionFile = new File(documentFolder, getFilename(childName) + ".xml");
		// A separate file, when present, takes precedence over the inline element.
		if (transitionFile.exists()) {
			addChild(UmlObjectFactory.createUmlObject(transitionFile));
		} else {
			addChild(UmlObjectFactory.createUmlObject(childElement, documentFolder));
		}
	}
	
	protected void addChild(Element childElement, TraceContainer traceContainer) {
		UmlObject child = UmlObjectFactory.createUmlObject(childElement, traceContainer);
		// A Message child flags this object; read then writes the flag to the element.
		if (child instanceof Message) {
			error = true;
		}
		addChild(child);
	}

	void setParent(UmlObject parent) {
		this.parent = parent;
	}

	public String getAttribute(String name) {
		return attributes.get(name);
	}

	protected void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	/**
	 * Read this object and its children from an element.
	 * 
	 * @param element
	 *            the element to read
	 * @param traceContainer
	 *            the trace container the children are created with
	 */
	void read(Element element, TraceContainer traceContainer) {
		// Reset first, so the flag reflects only this read.
		error = false;
		for (int i = 0, length = element.getChildNodes().getLength(); i < length; i++) {
			Node childNode = element.getChildNodes().item(i);
			if (childNode instanceof Element) {
				addChild((Element) childNode, traceContainer);
			}
		}
		if (error) {
			element.setAttribute("error", "true");
		}
		// look for errors in children
		for (int i = 0, length = children.size(); i < length; i++) {
			UmlObject child = children.get(i);
			if (child.error) {
				error = true;
				element.setAttribute("error", "true");
			}
		}
	}
	
	/**
	 * Sets no error flag; on this path hasErrors relies on the error attribute alone.
	 */
	void read(Element element, File documentFolder) {
		for (int i = 0, length = element.getChildNodes().getLength(); i < length; i++) {
			Node childNode = element.getChildNodes().item(i);
			if (childNode instanceof Element) {
				addChild((Element) childNode, documentFolder);
			}
		}
	}

	/**
	 * @param originalName
	 * @return the short name to display
	 */
	private String createName(String originalName) {
		// Also stores originalName, so every path through here sets both names.
		this.originalName = originalName;
		String result = originalName;
		
		Matcher m = FQN_PATTERN.matcher(result);
		if (m.matches()) {
			result = m.group(2);
		} else {
			// Names that do not match the pattern are cut at the first "..." and have underscores
			// turned into spaces, e.g. my_step...x gives my step.
			int index = result.indexOf("...");
			if (index != -1) {
				result = originalName.substring(0, index);
			}
			result = result.replace('_', ' ');
		}
		
		return result;
	}

	private void init(Element element, File documentFolder) {
		// Does not set objectId; callers do that when they need it.
		name = createName(element.getAttribute("name"));
		initAttributes(element);
		read(element, documentFolder);
	}

	private void initAttributes(Element element) {
		NamedNodeMap namedNodeMap = element.getAttributes();
		for (int i = 0, length = namedNodeMap.getLength(); i < length; i++) {
			Node attribute = namedNodeMap.item(i);
			attributes.put(attribute.getNodeName(), attribute.getNodeValue());
		}
	}
	
	public String getStereotype() {
		return getClass().getSimpleName();
	}
	
	public String getUmlLabel() {
		return toString();
	}

	/**
	 * With error propagation: also true if a child had an error.
	 */
	public boolean hasErrors() {
		// Also true when the element carried error="true", whether written by a trace-container
		// read or present in a file.
		return error || Boolean.parseBoolean(getAttribute("error"));
	}
	
	/**
	 * Without error propagation. 
	 */
	public boolean hasCausedError() {
		// True only when the first child is a Message.
		return !children.isEmpty() && children.get(0) instanceof Message;
	}
	
	public Message findErrorMessage() {
		// At each level the first Message found wins. Otherwise the search descends into the first
		// child that has errors and abandons that child's remaining siblings; null when no Message
		// is found.
		Message errorMessage = null;
		Iterator<UmlObject> iterator = children.iterator();
		while (errorMessage == null && iterator.hasNext()) {
			UmlObject next = iterator.next();
			if (next instanceof Message) {
				errorMessage = (Message) next;
			} else if (next.hasErrors()) {
				iterator = next.children.iterator();
			}
		}
		return errorMessage;
	}
	
	@Override
	public TreeObject getTreeParent() {
		return getParent();
	}
	
	public ErrorHandling getErrorHandling() {
		if (!hasErrors()) {
			return ErrorHandling.NO_ERROR;
		}
		if (errorHandling == null) {
			// Computed once; later changes to the tree do not alter the cached value.
			errorHandling = isErrorCaught(this) ? ErrorHandling.ERROR_CAUGHT : ErrorHandling.ERROR_NOT_CAUGHT;
		}
		return errorHandling;
	}

	private boolean isErrorCaught(UmlObject o) {
		// Walks from this object up to the root, checking at each level the sibling right after
		// the current node.
		for (UmlObject parent; (parent = o.getParent()) != null; o = parent) {
			if (isErrorCaught(o, parent)) {
				return true;
			}
		}
		return false;
	}

	private boolean isErrorCaught(UmlObject o, UmlObject parent) {
		int idx = parent.getIndexOfChild(o) + 1;
		Object next = idx < parent.children.size() ? parent.children.get(idx) : null;
		// Caught only if that sibling is a Catches with fewer than two children, e.g. a Catches
		// with one child counts and one with two does not.
		return next instanceof Catches && ((Catches)next).getChildCount() < 2;
	}

}
