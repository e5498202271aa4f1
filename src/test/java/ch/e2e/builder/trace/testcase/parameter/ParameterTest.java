/*
 * Exercises the parameter classes through a RequestTemplate built from one inline request. That
 * request holds a parameter of each base type, a nil string, and a Person record with a string and
 * a nil string array. Values are read from the XML into Java types (String, BigInteger,
 * BigDecimal, Boolean, XMLGregorianCalendar, byte array) and written back through
 * createParameterElement, whose text the written helper returns. The other tests cover nil
 * handling, refused imports, creating a complex parameter from its definition and editing array
 * items.
 */
package ch.e2e.builder.trace.testcase.parameter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.e2e.builder.trace.testcase.request.RequestTemplate;
import ch.e2e.dom.DomUtilities;

import java.io.StringReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

import javax.xml.datatype.XMLGregorianCalendar;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class ParameterTest {

  /**
   * The integer is wider than a long, so it checks that Integer parameters hold a BigInteger; the
   * Person element is the definition that createEmptyParameter and create copy from.
   */
  private static final String PARAMETERS = "<Request><op namespace='urn:t'>"
      + "<s type='Base Types.String'>text</s>"
      + "<i type='Base Types.Integer'>12345678901234567890</i>"
      + "<f type='Base Types.Float'>1.5</f>"
      + "<b type='Base Types.Boolean'>true</b>"
      + "<d type='Base Types.DateTime'>2024-02-29T12:30:00Z</d>"
      + "<x type='Base Types.Blob'>aGVsbG8=</x>"
      + "<n type='Base Types.String' nil='true'/>"
      + "<p type='Person' namespace='urn:t'><name type='Base Types.String'/>"
      + "<tags type='Base Types.Array' nil='true' arrayType='Base Types.String'><item type='Base Types.String'/></tags></p>"
      + "</op></Request>";

  private final RequestTemplate template;

  ParameterTest() throws Exception {
    Document document = DomUtilities.parse(new StringReader(PARAMETERS), false, false, false);
    // JUnit creates a new instance for each test, so the template is rebuilt per test and edits
    // made in one test do not leak into another.
    template = new RequestTemplate(null, document.getDocumentElement(), null, true);
  }

  /**
   * Returns the text content of the written element, so for an array it is the joined text of its
   * items, e.g. "abc" for the three items a, b and c.
   */
  private static String written(Parameter parameter) {
    return parameter.createParameterElement(DomUtilities.newDocument()).getTextContent();
  }

  @Test
  void eachTypeIsReadFromAndWrittenToXml() {
    assertEquals("text", template.getParameter("s").getValue());
    assertEquals(new BigInteger("12345678901234567890"), template.getParameter("i").getValue());
    assertEquals(new BigDecimal("1.5"), template.getParameter("f").getValue());
    assertEquals(Boolean.TRUE, template.getParameter("b").getValue());
    assertEquals(2024, ((XMLGregorianCalendar) template.getParameter("d").getValue()).getYear());
    assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), (byte[]) template.getParameter("x").getValue());
    for (String name : new String[] {"s", "i", "f", "b"}) {
      // For these four types the written text equals the value's toString, e.g. 1.5 for the
      // BigDecimal.
      assertEquals(template.getParameter(name).getValue().toString(), written(template.getParameter(name)));
    }
    assertEquals("2024-02-29T12:30:00Z", written(template.getParameter("d")));
    // trim lets the written Base64 text carry surrounding whitespace.
    assertEquals("aGVsbG8=", written(template.getParameter("x")).trim());
  }

  @Test
  void nilValuesStayNil() {
    Parameter nil = template.getParameter("n");
    assertTrue(nil.isNull());
    Element element = nil.createParameterElement(DomUtilities.newDocument());
    assertEquals("true", element.getAttribute("nil"));
    Element soap = nil.createEmptySOAPParameter(DomUtilities.newDocument());
    // The SOAP form marks nil with the XML Schema instance nil attribute, while the plain element
    // uses an unqualified nil attribute.
    assertEquals("true", soap.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"));
    nil.setValue("now set");
    assertFalse(nil.isNull());
    // Setting a value clears nil and flags the parameter as changed.
    assertTrue(nil.isChanged());
  }

  @Test
  void valuesThatDoNotParseAreNotImported() {
    // An empty parameter of the Integer type holds zero, and a failed import leaves that value
    // unchanged.
    Parameter integer = template.getParameter("i").createEmptyParameter((RecordParameter) null);
    assertFalse(integer.importValue("twelve"));
    assertEquals(BigInteger.ZERO, integer.getValue());
    // A null import succeeds and makes the parameter nil.
    assertTrue(integer.importValue(null));
    assertTrue(integer.isNull());
  }

  @Test
  void complexParametersAreCreatedFromTheirDefinition() {
    ComplexParameter person = (ComplexParameter) template.getParameter("p").createEmptyParameter((RecordParameter) null);
    assertTrue(person.isNull());
    // create builds one child per element of the Person definition, two here; the string child
    // starts empty and the array child stays nil as in the definition, where tags carries
    // nil='true'.
    person.create();
    assertFalse(person.isNull());
    assertEquals(2, person.getChildCount());
    assertEquals("", person.getParameter("name").getValue());
    assertTrue(person.getParameter("tags").isNull());
  }

  @Test
  void arrayItemsAreAddedInsertedAndRemoved() {
    ComplexParameter person = (ComplexParameter) template.getParameter("p").createEmptyParameter((RecordParameter) null);
    person.create();
    ArrayParameter tags = (ArrayParameter) person.getParameter("tags");
    tags.addItem();
    Parameter first = (Parameter) tags.getChild(0);
    first.setValue("b");
    // insertBefore and insertBehind return the new item, so the order becomes a, b, c.
    tags.insertBefore(first).setValue("a");
    tags.insertBehind(first).setValue("c");
    // The array's type name carries its current item count in brackets: 3 here, and 2 after the
    // removal.
    assertEquals("Base Types.String[3]", tags.getTypeName());
    assertEquals("abc", written(tags));

    tags.removeItem(first);
    assertEquals("ac", written(tags));
    assertEquals("Base Types.String[2]", tags.getTypeName());
  }
}
