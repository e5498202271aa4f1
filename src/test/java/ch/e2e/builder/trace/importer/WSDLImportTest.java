/*
 * Exercises WSDLImport.importWSDLFiles against WSDL resources. A first import builds a service,
 * port type and operation folder hierarchy with template files. Later imports of a changed WSDL
 * either merge existing testcases (last-but-one argument true) or only replace the templates
 * (false), and a broken WSDL aborts the import. storeTestcaseWithName is the shared setup for the
 * later tests: it creates testcase t1 for the store operation with person.name saved, so each
 * later import can be judged by reloading t1.
 */
package ch.e2e.builder.trace.importer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.e2e.builder.trace.Fixture;
import ch.e2e.builder.trace.importer.WSDLImport.XSLTErrorException;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.AbstractTestcaseFolder;
import ch.e2e.builder.trace.testcase.AbstractWSDLFolder;
import ch.e2e.builder.trace.testcase.TestcaseContainer;
import ch.e2e.builder.trace.testcase.parameter.ArrayParameter;
import ch.e2e.builder.trace.testcase.parameter.BigIntegerParameter;
import ch.e2e.builder.trace.testcase.parameter.ComplexParameter;

import example.Example;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WSDLImportTest {

  @TempDir
  File home;

  @Test
  void importCreatesTheFoldersOfEachOperation() throws Exception {
    Example.Root root = new Example.Root(home);
    AbstractWSDLFolder folder = root.createWSDLFolder("demo");
    // The WSDL is read from the test classpath through a URL source; false here because there are
    // no testcases to merge yet.
    WSDLImport.importWSDLFiles(new WSDLImport.URLImportSource(Fixture.resource("wsdl/demo.wsdl").toURI().toURL()),
        null, null, folder, false, 8);

    // The lookup walks the tree from the service container to the port type container, then to one
    // folder per operation.
    TestcaseContainer porttype = ((TestcaseContainer) folder.get("DemoService")).getContainer("DemoPortType", false, 4);
    AbstractTestcaseFolder echo = (AbstractTestcaseFolder) porttype.get("echo");
    AbstractTestcaseFolder store = (AbstractTestcaseFolder) porttype.get("store");
    // Each operation folder gets its own template files, and the WSDL folder gets the
    // .synchronous.id file that reloadChildren reads in TestcasesOnDiskTest.
    assertTrue(new File(echo.getHome(), "template.xml").exists());
    assertTrue(new File(store.getHome(), "namespaces.list").exists());
    assertTrue(new File(folder.getHome(), ".synchronous.id").exists());
    // The qualified operation name joins the target namespace and the operation with a dot.
    assertEquals("urn:demo:echo.echo", echo.getQualifiedOperationName());
    assertEquals("http://localhost:8080/demo", echo.getTemplate().getLocation());

    // The demo WSDL has two operations, echo and store, and one default testcase is expected for
    // each, named after its operation.
    assertEquals(2, folder.createDefaultTestcases().size());
    AbstractSynchronousTestcase testcase = (AbstractSynchronousTestcase) echo.get("echo");
    assertEquals("", testcase.getRequest().getParameter("text").getValue());
    // A string part starts as an empty string. The complex person is created first, and then its
    // nested born element is expected to start nil.
    ComplexParameter person =
        (ComplexParameter) ((AbstractSynchronousTestcase) store.get("store")).getRequest().getParameter("person");
    person.create();
    assertTrue(person.getParameter("born").isNull());

    // a date-time part starts nil, takes a value, is saved and goes out as xsd:dateTime
    assertTrue(testcase.getRequest().getParameter("asOf").isNull());
    // importValue returns true when the text is accepted as a date-time value.
    assertTrue(testcase.getRequest().getParameter("asOf").importValue("2026-12-11T08:30:00Z"));
    testcase.saveRequest();
    AbstractSynchronousTestcase loaded = Fixture.reload(testcase);
    assertEquals("2026-12-11T08:30:00Z", loaded.getRequest().getParameter("asOf").getValue().toString());
    Fixture.runAgainstStandIn(loaded);
    assertTrue(Files.readString(loaded.getRequestLog().getLogFile().toPath())
        .contains("<asOf xsi:type=\"xsd:dateTime\">2026-12-11T08:30:00Z</asOf>"));
  }

  @Test
  void mergeKeepsTheTestcasesAndMarksThemOutdated() throws Exception {
    AbstractSynchronousTestcase testcase = storeTestcaseWithName();
    // Four getParent calls climb from the testcase through the operation folder, the port type and
    // the service container to the WSDL folder.
    AbstractWSDLFolder folder = (AbstractWSDLFolder) testcase.getParent().getParent().getParent().getParent();
    WSDLImport.importWSDLFiles(new WSDLImport.FileImportSource(new File[] {Fixture.resource("wsdl/demo-changed.wsdl")}),
        null, null, folder, true, 8);

    AbstractSynchronousTestcase merged = Fixture.reload(folder, "urn:demo.store", "t1");
    ComplexParameter person = (ComplexParameter) merged.getRequest().getParameter("person");
    // The merge keeps the saved name, adds the new email field with an empty value, and flags the
    // testcase outdated because its template changed.
    assertEquals("Ann", person.getParameter("name").getValue());
    assertEquals("", person.getParameter("email").getValue());
    assertTrue(merged.isOutdated());
  }

  @Test
  void mergeTakesEachItemOfAnArray() throws Exception {
    AbstractSynchronousTestcase testcase = storeTestcaseWithName();
    AbstractWSDLFolder folder = (AbstractWSDLFolder) testcase.getParent().getParent().getParent().getParent();
    // Two items are added to the string array tags and saved, so the merge has existing items to
    // carry over.
    ComplexParameter person = (ComplexParameter) testcase.getRequest().getParameter("person");
    ((ArrayParameter) person.getParameter("tags")).addItem();
    ((ArrayParameter) person.getParameter("tags")).addItem();
    testcase.saveRequest();
    // The new WSDL is a copy of demo.wsdl in which only the array item type changes from
    // xsd:string to xsd:int.
    File ints = new File(home, "demo-ints.wsdl");
    Files.writeString(ints.toPath(),
        Files.readString(Fixture.resource("wsdl/demo.wsdl").toPath()).replace("xsd:string[]", "xsd:int[]"));
    WSDLImport.importWSDLFiles(new WSDLImport.FileImportSource(new File[] {ints}), null, null, folder, true, 8);

    AbstractSynchronousTestcase merged = Fixture.reload(folder, "urn:demo.store", "t1");
    ArrayParameter tags =
        (ArrayParameter) ((ComplexParameter) merged.getRequest().getParameter("person")).getParameter("tags");
    // Both items survive the merge, each rebuilt as an integer parameter rather than dropped.
    assertEquals(2, tags.getChildCount());
    assertTrue(tags.getChild(0) instanceof BigIntegerParameter);
    assertTrue(tags.getChild(1) instanceof BigIntegerParameter);
  }

  @Test
  void mergeKeepsTheContentOfARecursiveItem() throws Exception {
    AbstractSynchronousTestcase testcase = storeTestcaseWithName();
    AbstractWSDLFolder folder = (AbstractWSDLFolder) testcase.getParent().getParent().getParent().getParent();
    // friends is an array inside person. An item is added, created and named Bob before saving, so
    // the merge has content inside a recursive item to keep.
    ArrayParameter friends =
        (ArrayParameter) ((ComplexParameter) testcase.getRequest().getParameter("person")).getParameter("friends");
    friends.addItem();
    ((ComplexParameter) friends.getChild(0)).create();
    ((ComplexParameter) friends.getChild(0)).getParameter("name").setValue("Bob");
    testcase.saveRequest();
    WSDLImport.importWSDLFiles(new WSDLImport.FileImportSource(new File[] {Fixture.resource("wsdl/demo-changed.wsdl")}),
        null, null, folder, true, 8);

    AbstractSynchronousTestcase merged = Fixture.reload(folder, "urn:demo.store", "t1");
    friends = (ArrayParameter) ((ComplexParameter) merged.getRequest().getParameter("person")).getParameter("friends");
    assertEquals("Bob", ((ComplexParameter) friends.getChild(0)).getParameter("name").getValue());
  }

  @Test
  void importWithoutMergeReplacesTheTemplateOnly() throws Exception {
    AbstractSynchronousTestcase testcase = storeTestcaseWithName();
    AbstractWSDLFolder folder = (AbstractWSDLFolder) testcase.getParent().getParent().getParent().getParent();
    WSDLImport.importWSDLFiles(new WSDLImport.FileImportSource(new File[] {Fixture.resource("wsdl/demo-changed.wsdl")}),
        null, null, folder, false, 8);

    AbstractSynchronousTestcase kept = Fixture.reload(folder, "urn:demo.store", "t1");
    ComplexParameter person = (ComplexParameter) kept.getRequest().getParameter("person");
    // Without merge the template gains person.email. The saved request still has its five
    // children, and the testcase is flagged outdated.
    assertNotNull(kept.getTemplate().getRequestTemplate().findDefinition(new String[] {"person", "email"}));
    assertEquals(5, person.getChildCount());
    assertTrue(kept.isOutdated());
  }

  @Test
  void aBrokenWsdlEndsTheImportAndRemovesTheFolder() throws Exception {
    Example.Root root = new Example.Root(home);
    AbstractWSDLFolder folder = root.createWSDLFolder("broken");
    XSLTErrorException e = assertThrows(XSLTErrorException.class, () -> WSDLImport.importWSDLFiles(
        new WSDLImport.FileImportSource(new File[] {Fixture.resource("wsdl/broken.wsdl")}), null, null, folder, false, 8));
    // The first reported error names the unresolved binding. The partly built folder is expected
    // to be gone both from the root and from disk.
    assertTrue(e.getErrorsAndWarnings().get(0).getMessage().contains("missing binding tns:NoSuchBinding"));
    assertNull(root.get("broken"));
    assertFalse(folder.getHome().exists());
  }

  /**
   * Imports demo.wsdl into home and saves t1 with person.name set. It asserts that t1 is not
   * outdated, so any later isOutdated result comes from the import alone.
   */
  private AbstractSynchronousTestcase storeTestcaseWithName() throws Exception {
    AbstractWSDLFolder folder = Fixture.importWsdl(home, "demo", "wsdl/demo.wsdl");
    AbstractSynchronousTestcase testcase = folder.getTestcaseFolder("urn:demo.store").createTestcase("t1");
    ComplexParameter person = (ComplexParameter) testcase.getRequest().getParameter("person");
    person.create();
    person.getParameter("name").setValue("Ann");
    testcase.saveRequest();
    assertFalse(testcase.isOutdated());
    return testcase;
  }
}
