/*
 * Rewrites the xsi:type attributes of a DOM tree from SOAP and XML Schema type names to bridge
 * type names. mapTypes walks the element and every descendant element depth first, applies mapType
 * to each, and returns the root's result. For SOAP-encoded arrays, mapType reads the SOAP 1.2
 * itemType/arraySize or the SOAP 1.1 arrayType attribute, maps the item type and appends the
 * dimension. It also records the type's namespace and writes the result back in place. Built-in
 * XML Schema names collapse into a few base types through the lookup lists; other prefixed names
 * lose their prefix.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.dom.BridgeNamespaceContext;

import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Maps SOAP types to bridge types
 */
public class TypeMapper {

    /**
     * Bridge-side names; mapType itself only uses ARRAY, UNKNOWN and EXCEPTION.
     */
    public static final String BASE64BINARY = "base64Binary";

    public static final String BOOLEAN = "boolean";

    public static final String DATETIME = "dateTime";

    public static final String FLOAT = "float";

    public static final String INTEGER = "integer";

    public static final String STRING = "string";

    public static final String ARRAY = "Array";

    public static final String UNKNOWN = "Unknown";

    public static final String EXCEPTION = "Exception";

    public static final String XSD_ = "xsd:";

    public static String mapTypes(Element element, BridgeNamespaceContext bridgeNamespaceContext) {
        String result = mapType(element, bridgeNamespaceContext);

        NodeList children = element.getChildNodes();
        for (int i = 0, count = children.getLength(); i < count; i++) {
            Node child = children.item(i);
            if (child instanceof Element) {
                // Results for descendants are discarded; only their attributes change.
                mapTypes((Element) child, bridgeNamespaceContext);
            }
        }
        return result;
    }

    public static String mapType(Element element, BridgeNamespaceContext bridgeNamespaceContext) {
        String result;
        NamedNodeMap attribs = element.getAttributes();
        Node typeNode = attribs.getNamedItemNS("http://www.w3.org/2001/XMLSchema-instance", "type");

        if (typeNode == null) {
            // An element without xsi:type gets one added: Exception if the element is named
            // Exception, Unknown otherwise.
            result = element.getNodeName().equals("Exception") ? EXCEPTION : UNKNOWN;
            element.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "xsi:type", result);
        } else {
            String type = typeNode.getNodeValue();
            String dimension = "";

            // The private overload returns a local name only when the prefix equals the
            // SOAP-encoding prefix, e.g. soapenc:Array gives Array; any other prefix gives null,
            // which ARRAY.equals rejects.
            if (ARRAY.equals(soapType2BridgeType(type, bridgeNamespaceContext.getSoapEncodingPrefix()))) {
                String namespace = bridgeNamespaceContext.getNamespaceURI(bridgeNamespaceContext.getSoapEncodingPrefix());
                Node itemNode = attribs.getNamedItemNS(namespace, "itemType");
                if (itemNode != null) {
                    // SOAP 1.2
                    Node arraySizeNode = attribs.getNamedItemNS(namespace, "arraySize");
                    // SOAP 1.2: arraySize 3 gives the dimension [3]; a missing arraySize gives [].
                    dimension = "[" + (arraySizeNode == null ? "" : arraySizeNode.getNodeValue()) + "]";
                    type = itemNode.getNodeValue();
                } else {
                    // SOAP 1.1
                    itemNode = attribs.getNamedItemNS(namespace, "arrayType");
                    if (itemNode == null) {
                        // An array type that has neither itemType nor arrayType is rejected.
                        throw new IllegalStateException("Neither SOAP 1.1 nor SOAP 1.2");
                    }
                    type = itemNode.getNodeValue();
                    // SOAP 1.1: e.g. xsd:string[5] splits into type xsd:string and dimension [5];
                    // with no bracket the dimension stays empty.
                    int pos = type.indexOf('[');
                    if (pos != -1) {
                        dimension = type.substring(pos);
                        type = type.substring(0, pos);
                    }
                }
                // E.g. item type xsd:int with dimension [2], where xsd is bound to XML Schema,
                // becomes the integer base type followed by [2].
                result = soapType2BridgeType(type, bridgeNamespaceContext) + dimension;
            } else {
                result = soapType2BridgeType(type, bridgeNamespaceContext);
            }

            // For arrays, type now holds the item type, so the namespace comes from the item's
            // prefix.
            String namespace = findNamespace(type, bridgeNamespaceContext);
            if (namespace != null && !namespace.isEmpty()) {
                element.setAttribute("namespace", namespace);
            }
            // Overwriting xsi:type in place means a second pass over the same element sees the
            // bridge name rather than the SOAP name.
            typeNode.setNodeValue(result);
        }
        return result;
    }

    private static String findNamespace(String type, BridgeNamespaceContext bridgeNamespaceContext) {
        int idx = type.indexOf(":");
        // Null when there is no colon or the colon is the first character; otherwise the namespace
        // bound to the prefix.
        return idx < 1 ? null : bridgeNamespaceContext.getNamespaceURI(type.substring(0, idx));
    }

    public static String soapType2BridgeType(String type, BridgeNamespaceContext bridgeNamespaceContext) {
        // Splits at the last colon. A name whose prefix is not the one bound to XML Schema comes
        // back with its prefix stripped, and a name with no colon comes back unchanged.
        int index = type.lastIndexOf(":");
        if (index != -1) {
            String nsPrefix = type.substring(0, index);
            type = type.substring(index + 1);
            if (nsPrefix.equals(bridgeNamespaceContext.getPrefix("http://www.w3.org/2001/XMLSchema"))) {
                return xsd2BridgeType(type);
            }
        }
        return type;
    }

    private static String soapType2BridgeType(String type, String soapEncodingPrefix) {
        String result = null;
        int index = type.lastIndexOf(":");
        if (index != -1) {
            String pfx = type.substring(0, index);
            if (pfx.equals(soapEncodingPrefix)) {
                result = type.substring(index + 1);
            }
        }
        return result;
    }

    /**
     * Names that appear in none of the lists, e.g. anyType, are returned unchanged.
     */
    private static String xsd2BridgeType(String type) {
        if (stringTypes.contains(type)) {
            type = StringConstants.BASETYPES_STRING;
        } else if (blobTypes.contains(type)) {
            type = StringConstants.BASETYPES_BLOB;
        } else if (arrayTypes.contains(type)) {
            type = StringConstants.BASETYPES_ARRAY;
        } else if (booleanTypes.contains(type)) {
            type = StringConstants.BASETYPES_BOOLEAN;
        } else if (dateTimeTypes.contains(type)) {
            type = StringConstants.BASETYPES_DATETIME;
        } else if (floatTypes.contains(type)) {
            type = StringConstants.BASETYPES_FLOAT;
        } else if (integerTypes.contains(type)) {
            type = StringConstants.BASETYPES_INTEGER;
        }
        return type;
    }

    /**
     * Maps base types back to xsd names; BASETYPES_ARRAY has no branch here and, like any other
     * name, is returned unchanged.
     */
    public static String bridgeType2XSD(String type) {
        if (type.equals(StringConstants.BASETYPES_STRING)) {
            type = "xsd:string";
        } else if (type.equals(StringConstants.BASETYPES_BLOB)) {
            type = "xsd:base64Binary";
        } else if (type.equals(StringConstants.BASETYPES_BOOLEAN)) {
            type = "xsd:boolean";
        } else if (type.equals(StringConstants.BASETYPES_DATETIME)) {
            type = "xsd:dateTime";
        } else if (type.equals(StringConstants.BASETYPES_FLOAT)) {
            type = "xsd:float";
        } else if (type.equals(StringConstants.BASETYPES_INTEGER)) {
            type = "xsd:integer";
        }
        return type;
    }

    public static boolean isSimpleType(String bridgeType) {
        // True only for names that start with xsd:, such as those bridgeType2XSD produces.
        return bridgeType.startsWith(XSD_);
    }

    /**
     * Lookup lists used by xsd2BridgeType; Arrays.asList makes them fixed-size.
     */
    public final static List<String> stringTypes =
            Arrays.asList("string", "normalizedString", "QName", "anyURI", "token", "language", "NMTOKEN",
                    "NMTOKENS", "ID", "IDREF", "IDREFS", "ENTITY", "ENTITIES", "Name", "NCName", "NOTATION");

    public final static List<String> blobTypes = Arrays.asList("base64Binary", "hexBinary");

    public final static List<String> arrayTypes = Arrays.asList("Array");

    public final static List<String> booleanTypes = Arrays.asList("boolean");

    public final static List<String> dateTimeTypes = Arrays.asList("dateTime", "time", "date", "duration",
            "gYearMonth", "gYear", "gMonthDay", "gDay", "gMonth");

    public final static List<String> floatTypes = Arrays.asList("float", "double", "decimal");

    public final static List<String> integerTypes = Arrays.asList("integer", "nonPositiveInteger", "negativeInteger", "long", 
    		"int", "short", "nonNegativeInteger", "unsignedLong", "unsignedInt", "unsignedShort", "positiveInteger", "byte", "unsignedByte");
}
