/*
 * Models a SOAP-encoded array parameter as a record whose children are the array items. It is
 * built from a testcase or SOAP element and written back to either form. The constructor reads the
 * element type from the arrayType attribute (SOAP 1.1) or the itemType attribute (SOAP 1.2),
 * builds the children through ParameterFactory, and renames each child called "item" to item0,
 * item1 and so on. The size field counts the items and is -1 while no array has been created;
 * setValue resets it, and create and the add, insert and remove methods keep it in step with
 * items. New items are cloned from the definition found through getPath.
 */
package ch.e2e.builder.trace.testcase.parameter;

import ch.e2e.builder.trace.testcase.TestcaseConstants;
import ch.e2e.builder.trace.tools.NamespacesManager;
import ch.e2e.builder.trace.tools.TypeMapper;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Parameter which represents an array of type <code>type</code> with a
 * periodical number of elements this parameter represents a record type
 * parameter with periodical item elements
 *
 * @see Parameter#create()
 */
public class ArrayParameter extends RecordParameter {

    /**
     * Shared matcher whose group 1 takes the bare type, so "xsd:string[3]" or "xsd:int[]" yields
     * "string" or "int"; a value without a colon, such as "string", does not match.
     */
    private static final Matcher MATCHER;

    static {
        MATCHER = Pattern.compile("\\w*:(\\w*)\\[\\d*\\]").matcher("");
    }

    private String typeName;
    /**
     * Item count, or -1 while no array has been created; getTypeName prints "[]" in that case.
     */
    private int size = -1;
    /**
     * Suffix for the next generated item name; only create resets it, so removing items never
     * reuses a name.
     */
    private int nameIndex = 0;

    public ArrayParameter(Element parameterElement, int type, RecordParameter parent, ParameterDefinitionHolder definitionHolder, boolean namespaceAware) {
        super(parameterElement, type, false, parent, definitionHolder, namespaceAware);
        NamespacesManager namespacesManager = getDefinitionHolder().getNamespacesManager();
        String attributeName;
        // SOAP 1.1 keeps the type in arrayType and SOAP 1.2 in itemType; any other version aborts
        // construction.
        switch (getSoapVersion()) {
            case SOAP11:
                attributeName = TestcaseConstants.XML_arrayType;
                break;
            case SOAP12:
                attributeName = TestcaseConstants.XML_itemType;
                break;
            default:
                throw new IllegalStateException("Neither SOAP 1.1 nor SOAP 1.2");
        }
        if (namespaceAware) {
            String soapEncodingNamespaceUri = namespacesManager.getSoapEncodingNamespaceUri();
			typeName = parameterElement.getAttributeNS(soapEncodingNamespaceUri, attributeName);
        } else {
            typeName = parameterElement.getAttribute(attributeName);
        }
        // When the value does not match, the attribute text is kept whole as the type name.
        MATCHER.reset(typeName);
        if (MATCHER.matches()) {
            typeName = MATCHER.group(1);
        }
        // Fills the inherited items and names lists, which stay index-aligned, from the element's
        // child nodes.
        ParameterFactory.createParameter(parameterElement.getChildNodes(), items, names, true, this, definitionHolder, namespaceAware);
        // A nil array keeps size -1. Each child named exactly "item" gets a numbered name in both
        // lists, so three such children become item0, item1 and item2, while other names are left
        // alone.
        if (!isNull()) {
            size = items.size();
            for (int i = 0; i < size; i++) {
                Parameter parameter = items.get(i);
                if (parameter.getName().equals("item")) {
                    String newName = "item" + String.valueOf(nameIndex++);
                    names.set(i, newName);
                    parameter.setName(newName);
                }
            }
        }
    }

    public ArrayParameter(Element parameterElement, int type, RecordParameter parent, ParameterDefinitionHolder definitionHolder) {
        this(parameterElement, type, parent, definitionHolder, false);
    }

    private ArrayParameter(String name, int type, String typeName, String namespace, RecordParameter parent, ParameterDefinitionHolder definitionHolder) {
        super(name, type, false, namespace, parent, definitionHolder);
        this.typeName = typeName;
    }

    @Override
    public ArrayParameter copy(RecordParameter parent) {
        // setValue resets size to -1, so size and nameIndex must be copied after it; the items are
        // deep-copied with the new array as their parent.
        ArrayParameter result = new ArrayParameter(getName(), getType(), typeName, getNamespace(), parent, getDefinitionHolder());
        result.setValue(getValue());
        if (!isNull()) {
            result.size = items.size();
            result.nameIndex = nameIndex;
            result.setNil(false);
            for (Parameter parameter : items) {
                result.addItem(parameter.copy(result));
            }
        }
        return result;
    }

    @Override
    public String getDiagramName() {
        return null;
    }

    @Override
    public boolean isArray() {
        return true;
    }

    @Override
    public boolean isArrayItem() {
        return false;
    }

    @Override
    public String getTypeName() {
        // For example, typeName "string" gives "string[]" before creation and "string[3]" with
        // three items.
        return size == -1 ? typeName + "[]" : typeName + '[' + size + ']';
    }

    public void addItem() {
        // Turns an array that does not exist yet into an empty, non-nil one before appending;
        // after a setValue this also clears any existing items.
        if (size == -1) {
            create();
        }
        // Appends one empty item for each child of this array's definition, each named with the
        // next nameIndex; with a single "item" child and nameIndex 2, the new item is item2.
        RecordParameter parameter = (RecordParameter) getDefinitionHolder().findDefinition(getPath());
        int length = parameter.getChildCount();
        for (int i = 0; i < length; i++) {
            size++;
            Parameter item = ((Parameter) parameter.getChild(i)).createEmptyParameter(this);
            item.setName(item.getName() + String.valueOf(nameIndex++));
            addItem(item);
        }
    }

    /**
     * Inserts at the reference item's position, so the reference item moves one place back.
     */
    public Parameter insertBefore(Parameter referenceItem) {
        int index = getIndexOfChild(referenceItem);
        return insertItem(index);
    }

    /**
     * Inserts at the index after the reference item.
     */
    public Parameter insertBehind(Parameter referenceItem) {
        int index = getIndexOfChild(referenceItem) + 1;
        return insertItem(index);
    }

    @Override
    public void removeItem(Parameter parameter) {
        super.removeItem(parameter);
        // Brings size back in line with the remaining items; nameIndex is left unchanged.
        size = items.size();
    }

    @Override
    public void create() {
        // Resets to an empty, non-nil array with size 0, and numbering restarts at item0.
        size = 0;
        nameIndex = 0;
        names.clear();
        items.clear();
        setNil(false);
    }

    @Override
    public Element createSOAPParameter(Document document) {
        Element parameter = document.createElement(getName());
        // Uses the current child count as the encoded array size.
        createArrayAttributes(parameter, getChildCount());
        ParameterFactory.appendSOAPChilds(items, parameter, document);
        return parameter;
    }

    @Override
    public Element createEmptySOAPParameter(Document document) {
        Element parameter = document.createElement(getName());
        // An empty array is sent as a nil element that still carries the array type attributes,
        // with size 0.
        createArrayAttributes(parameter, 0);
        parameter.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", TestcaseConstants.XML_XSI_nil, "true");
        return parameter;
    }

    /**
     * In SOAP 1.1 the size is folded into arrayType, e.g. "ns:string[2]", while SOAP 1.2 writes it
     * to a separate arraySize attribute. Without a prefix, the type is mapped through
     * TypeMapper.bridgeType2XSD. Both versions also set xsi:type to the SOAP-encoding Array type.
     */
    private void createArrayAttributes(Element parameter, int arraySize) {
        NamespacesManager namespacesManager = getDefinitionHolder().getNamespacesManager();
        String uri = namespacesManager.getSoapEncodingNamespaceUri();
        String soapencPrefix = namespacesManager.getPrefix(namespacesManager.getSoapEncodingNamespaceUri());
		switch (getSoapVersion()) {
            case SOAP11: {
			    String type = (getPrefix() == null ? TypeMapper.bridgeType2XSD(typeName) : getPrefix() + ':' + typeName) + "[" + arraySize + "]";
		        parameter.setAttributeNS(uri, TestcaseConstants.XML_SOAPENC_arrayType, type);
                break;
            }
            case SOAP12: {
                String type = getPrefix() == null ? TypeMapper.bridgeType2XSD(typeName) : getPrefix() + ':' + typeName;
		        parameter.setAttributeNS(uri, soapencPrefix + ":" + TestcaseConstants.XML_itemType, type);
                if (arraySize > -1) {
                    parameter.setAttributeNS(uri, soapencPrefix + ":" + TestcaseConstants.XML_arraySize, String.valueOf(arraySize));
                }
                break;
            }
        }
        parameter.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", TestcaseConstants.XML_XSI_type, TestcaseConstants.XML_SOAPENC_Array);
    }

    @Override
    String getOriginalType() {
        return TestcaseConstants.BASETYPES_ARRAY;
    }

    @Override
    String[] getPath() {
        // Under a recursive parent, the path is the parent's path plus this name, so [a, b]
        // becomes [a, b, list]; otherwise the inherited path is used. addItem and insertItem look
        // up definitions with this path.
        RecordParameter parent = getParent();
        if (parent != null && parent.isRecursive()) {
            String[] path = parent.getPath();
            String[] newPath = Arrays.copyOf(path, path.length + 1);
            newPath[path.length] = getName();
            return newPath;
        }
        return super.getPath();
    }

    @Override
    void addExtendedAttributes(Element element) {
        // Writes the unprefixed typeName under the same attribute names the constructor reads when
        // it is not namespace aware; SOAP 1.2 adds arraySize only once the array exists.
        switch (getSoapVersion()) {
            case SOAP11:
                element.setAttribute(TestcaseConstants.XML_arrayType, typeName);
                break;
            case SOAP12:
                element.setAttribute(TestcaseConstants.XML_itemType, typeName);
                if (size > -1) {
                    element.setAttribute(TestcaseConstants.XML_arraySize, String.valueOf(size));
                }
                break;
        }
    }

    @Override
    public Parameter createEmptyParameter(RecordParameter parent) {
        return new ArrayParameter(getName(), getType(), typeName, getNamespace(), parent, getDefinitionHolder());
    }

    @Override
    public Element createParameterElement(Document document) {
        Element parameter = super.createParameterElement(document);
        parameter.setAttribute("type", TestcaseConstants.BASETYPES_ARRAY);
        addExtendedAttributes(parameter);
        return parameter;
    }

    @Override
    public void setValue(Object value) {
        // Any assigned value discards the current size, so getTypeName falls back to the "[]" form
        // until create or copy sets the size again.
        size = -1;
        super.setValue(value);
    }

    @Override
    public Parameter getParameter(String name) {
        Parameter result;
        // Every name starting with "item", such as item0 or item12, is looked up as "item", the
        // name the numbered items had before they were renamed.
        if (name.startsWith("item")) {
            result = super.getParameter("item");
        } else {
            result = super.getParameter(name);
        }
        return result;
    }

    private Parameter insertItem(int index) {
        Parameter item = null;
        RecordParameter parameter = (RecordParameter) getDefinitionHolder().findDefinition(getPath());
        int length = parameter.getChildCount();
        // Only a definition with exactly one child can be inserted; otherwise nothing changes and
        // null is returned.
        if (length == 1) {
            size++;
            item = ((Parameter) parameter.getChild(0)).createEmptyParameter(this);
            item.setName(item.getName() + String.valueOf(nameIndex++));
            addItem(index, item);
        }
        return item;
    }

	@Override
	public boolean differsFrom(Parameter other) {
		// The type check comes first so the cast below cannot fail, and a different element type
		// counts as a difference before the inherited comparison runs.
		return	!(other instanceof ArrayParameter) || // catch ClassCastException, ...
				!typeName.equals(((ArrayParameter) other).typeName) ||
				super.differsFrom(other);
	}
}
