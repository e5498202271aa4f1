/*
 * Follows a request parameter through edit, save, reload and send. A testcase created from an
 * imported WSDL gets a Person record with a name, an age and a two-item tags array. saveRequest
 * writes the record and Fixture.reload reads it back. createRequestDocument then builds the
 * envelope, which is serialized and checked for the Trace element and an item value. The last part
 * checks that removing an item and setting a value twice are both written by later saves.
 */
package ch.e2e.builder.trace.testcase.request;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.e2e.builder.trace.Fixture;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.AbstractWSDLFolder;
import ch.e2e.builder.trace.testcase.parameter.ArrayParameter;
import ch.e2e.builder.trace.testcase.parameter.ComplexParameter;
import ch.e2e.builder.trace.testcase.parameter.Parameter;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

class RequestTest {

  @TempDir
  File home;

  @Test
  void parametersTakeNewValuesAndAreSavedAndSent() throws Exception {
    AbstractWSDLFolder folder = Fixture.importWsdl(home, "demo", "wsdl/demo.wsdl");
    AbstractSynchronousTestcase testcase = folder.getTestcaseFolder("urn:demo.store").createTestcase("t1");

    ComplexParameter person = (ComplexParameter) testcase.getRequest().getParameter("person");
    // A new testcase's record parameter starts nil and needs create before its children can be
    // set.
    assertTrue(person.isNull());
    person.create();
    person.getParameter("name").setValue("Ann");
    // importValue parses the text "42", so the reloaded age is compared through its toString
    // rather than as a string value.
    person.getParameter("age").importValue("42");
    ArrayParameter tags = (ArrayParameter) person.getParameter("tags");
    tags.addItem();
    tags.addItem();
    ((Parameter) tags.getChild(0)).setValue("red");
    ((Parameter) tags.getChild(1)).setValue("blue");
    testcase.saveRequest();

    AbstractSynchronousTestcase reloaded = Fixture.reload(folder, "urn:demo.store", "t1");
    Request request = reloaded.getRequest();
    ComplexParameter loaded = (ComplexParameter) request.getParameter("person");
    assertEquals("Ann", loaded.getParameter("name").getValue());
    assertEquals("42", loaded.getParameter("age").getValue().toString());
    assertEquals(2, loaded.getParameter("tags").getChildCount());

    Document envelope = request.createRequestDocument(reloaded);
    StringWriter out = new StringWriter();
    // Serializing checks that the envelope can be written out; the resulting string is not
    // asserted.
    DomUtilities.serialize(out, envelope, true, false);
    assertNotNull(envelope.getElementsByTagNameNS("http://e2e.ch/bridge", "Trace").item(0));
    // Array items are named by position, so the second item added, blue, is item1.
    assertEquals("blue", envelope.getElementsByTagName("item1").item(0).getTextContent());

    // a removed item and a value set twice are edits that saveRequest() writes
    ArrayParameter loadedTags = (ArrayParameter) loaded.getParameter("tags");
    loadedTags.removeItem((Parameter) loadedTags.getChild(0));
    reloaded.saveRequest();
    // Reloading from the already reloaded testcase checks that a second save round trip keeps the
    // removal.
    AbstractSynchronousTestcase again = Fixture.reload(reloaded);
    ComplexParameter person2 = (ComplexParameter) again.getRequest().getParameter("person");
    assertEquals(1, person2.getParameter("tags").getChildCount());
    person2.getParameter("name").setValue("changed mind");
    person2.getParameter("name").setValue("changed mind");
    again.saveRequest();
    person2 = (ComplexParameter) Fixture.reload(again).getRequest().getParameter("person");
    assertEquals("changed mind", person2.getParameter("name").getValue());
  }
}
