/*
 * Checks that TypeMapper.mapTypes rewrites the xsi:type of an element and its descendants into
 * bridge type names and returns the root's mapped type. XML Schema types become Base Types names.
 * The root's own type keeps its local name and gets its namespace in a namespace attribute. SOAP
 * 1.1 and 1.2 arrays become an item type with the size in brackets, and an array with no item type
 * throws IllegalStateException. The parse helper wraps each fragment in a response that declares
 * the xsd, xsi and tns prefixes, and hands back a BridgeNamespaceContext over that response
 * through a one-element array.
 */
package ch.e2e.builder.trace.testcase.uml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ch.e2e.dom.BridgeNamespaceContext;
import ch.e2e.dom.DomUtilities;

import java.io.StringReader;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class TypeMapperTest {

  private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

  /** Parses the element inside a response that declares the XML schema namespaces. */
  private static Element parse(String element, BridgeNamespaceContext[] context) throws Exception {
    // The declarations sit on the wrapper so that prefixes inside the fragment resolve through the
    // context built on that wrapper.
    Element response = DomUtilities.parse(new StringReader("<response xmlns:xsd='http://www.w3.org/2001/XMLSchema'"
        + " xmlns:xsi='" + XSI + "' xmlns:tns='urn:t'>" + element + "</response>"),
        false, false, true).getDocumentElement();
    // The context is returned through the array because the method already returns the element.
    context[0] = new BridgeNamespaceContext(new Node[] {response});
    return (Element) response.getFirstChild();
  }

  private static String type(Element parent, String child) {
    return ((Element) parent.getElementsByTagName(child).item(0)).getAttributeNS(XSI, "type");
  }

  @Test
  void theTypesOfAnElementAndItsDescendantsAreMappedToBridgeTypes() throws Exception {
    BridgeNamespaceContext[] context = new BridgeNamespaceContext[1];
    Element person = parse("<person xmlns:enc='http://schemas.xmlsoap.org/soap/encoding/' xsi:type='tns:Person'><name xsi:type='xsd:token'>Ann</name>"
        + "<tags xsi:type='enc:Array' enc:arrayType='xsd:string[2]'/><Exception/><other/></person>", context);

    assertEquals("Person", TypeMapper.mapTypes(person, context[0]));
    assertEquals("urn:t", person.getAttribute("namespace"));
    // xsd:token maps to the String base type.
    assertEquals("Base Types.String", type(person, "name"));
    // The SOAP 1.1 arrayType xsd:string[2] supplies both the item type and the size.
    assertEquals("Base Types.String[2]", type(person, "tags"));
    assertEquals("Exception", type(person, "Exception"));
    // An element without xsi:type gets Unknown, except one named Exception, which gets its own
    // name.
    assertEquals("Unknown", type(person, "other"));
  }

  @Test
  void aSoap12ArrayTakesItsItemTypeAndSize() throws Exception {
    BridgeNamespaceContext[] context = new BridgeNamespaceContext[1];
    Element tags = parse("<tags xmlns:enc='http://www.w3.org/2003/05/soap-encoding'"
        + " xsi:type='enc:Array' enc:itemType='xsd:long' enc:arraySize='3'/>", context);
    assertEquals("Base Types.Integer[3]", TypeMapper.mapTypes(tags, context[0]));
  }

  @Test
  void aSoap12ArrayWithoutSizeTakesItsItemType() throws Exception {
    BridgeNamespaceContext[] context = new BridgeNamespaceContext[1];
    Element tags = parse("<tags xmlns:enc='http://www.w3.org/2003/05/soap-encoding'"
        + " xsi:type='enc:Array' enc:itemType='xsd:long'/>", context);
    // Without arraySize the brackets stay empty.
    assertEquals("Base Types.Integer[]", TypeMapper.mapTypes(tags, context[0]));
  }

  @Test
  void anArrayWithoutItemTypeIsRefused() throws Exception {
    BridgeNamespaceContext[] context = new BridgeNamespaceContext[1];
    Element tags = parse("<tags xmlns:enc='http://schemas.xmlsoap.org/soap/encoding/' xsi:type='enc:Array'/>", context);
    assertThrows(IllegalStateException.class, () -> TypeMapper.mapTypes(tags, context[0]));
  }
}
