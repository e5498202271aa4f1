package ch.e2e.builder.trace;

import ch.e2e.builder.trace.execute.HttpClient;
import ch.e2e.builder.trace.execute.RequestPool;
import ch.e2e.builder.trace.importer.WSDLImport;
import ch.e2e.builder.trace.request.SOAPResponse;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.AbstractTestcaseFolder;
import ch.e2e.builder.trace.testcase.AbstractWSDLFolder;
import ch.e2e.builder.trace.testcase.TestcaseContainer;
import ch.e2e.builder.trace.testcase.uml.UmlObject;

import example.Example;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.Map;

import standin.BridgeStandIn;

/**
 * Test helpers: the README example's caller classes on a temporary folder.
 */
public final class Fixture {

  private Fixture() {
  }

  /** Returns a file of the test resources. */
  public static File resource(String name) {
    try {
      // The leading slash resolves from the classpath root. getResource returns null for a missing
      // resource, and File needs a file URI, so resources inside a jar do not work.
      return new File(Fixture.class.getResource("/" + name).toURI());
    } catch (URISyntaxException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Imports a WSDL of the test resources into a new WSDL folder of a root on the given home. */
  public static AbstractWSDLFolder importWsdl(File home, String folderName, String wsdl) throws Exception {
    Example.Root root = new Example.Root(home);
    AbstractWSDLFolder folder = root.createWSDLFolder(folderName);
    // false imports without merging into existing testcases.
    WSDLImport.importWSDLFiles(new WSDLImport.FileImportSource(new File[] {resource(wsdl)}), null, null, folder, false, 8);
    return folder;
  }

  /** Loads the root of a WSDL folder again from disk and returns one of its testcases. */
  public static AbstractSynchronousTestcase reload(AbstractWSDLFolder folder, String operation, String testcase) {
    // A new Root on the same home reads everything from disk, so nothing held in memory carries
    // over.
    Example.Root root = new Example.Root(((Example.Root) folder.getParent()).getHome());
    AbstractWSDLFolder loaded = (AbstractWSDLFolder) root.get(folder.getName());
    return (AbstractSynchronousTestcase) loaded.getTestcaseFolder(operation).get(testcase);
  }

  /** Loads a testcase again from disk, with the root of its WSDL folder. */
  public static AbstractSynchronousTestcase reload(AbstractSynchronousTestcase testcase) {
    TestcaseContainer folder = testcase.getParent();
    // The testcase must lie inside a WSDL folder.
    while (!(folder instanceof AbstractWSDLFolder)) {
      folder = folder.getParent();
    }
    return reload((AbstractWSDLFolder) folder,
        ((AbstractTestcaseFolder) testcase.getParent()).getQualifiedOperationName(), testcase.getName());
  }

  /**
   * Imports the README example's calculator.wsdl (with adapter templates, may be null) and returns a new testcase
   * "t1" of its operation add with a = 20 and b = 22.
   */
  public static AbstractSynchronousTestcase calculatorTestcase(File home, InputStream adapterTemplates)
      throws Exception {
    AbstractWSDLFolder folder = new Example.Root(home).createWSDLFolder("calc");
    WSDLImport.importWSDLFiles(new WSDLImport.FileImportSource(new File[] {resource("example/calculator.wsdl")}),
        adapterTemplates, null, folder, false, 8);
    AbstractSynchronousTestcase testcase = folder.getTestcaseFolder("urn:calculator.add").createTestcase("t1");
    // Values are imported as text, the way a user enters them.
    testcase.getRequest().getParameter("a").importValue("20");
    testcase.getRequest().getParameter("b").importValue("22");
    // Saved so that a reload sees a = 20 and b = 22.
    testcase.saveRequest();
    return testcase;
  }

  /** Runs a testcase against a location as the README example does, and hands the response to the testcase. */
  public static SOAPResponse run(AbstractSynchronousTestcase testcase, String location) {
    SOAPResponse response = HttpClient.performRequest(RequestPool.getInstance().createRequest(testcase), location);
    testcase.setResponse(response);
    return response;
  }

  /** Runs a testcase once against a Bridge stand-in of its own. */
  public static SOAPResponse runAgainstStandIn(AbstractSynchronousTestcase testcase) throws IOException {
    BridgeStandIn standIn = new BridgeStandIn(0, Map.of());
    try {
      return run(testcase, "http://127.0.0.1:" + standIn.getPort() + "/calculator");
    } finally {
      // Stopped in finally, so a failing run still frees the port.
      standIn.stop();
    }
  }

  /** Returns the error code (HTTP_xx) of a SOAP fault that the library made. */
  public static String faultCode(SOAPResponse fault) {
    // Takes the first code element anywhere in the document. The fault must contain one.
    return fault.getResponseDocument().getElementsByTagName("code").item(0).getTextContent();
  }

  /** Prints a trace tree: one line per object with its class and name, indented by its depth. */
  public static String print(UmlObject object) {
    StringBuilder out = new StringBuilder(object.getClass().getSimpleName() + " " + object.getName() + "\n");
    for (int i = 0; i < object.getChildCount(); i++) {
      // In multiline mode ^ matches at every line start but not after the final newline. Each
      // level therefore adds two spaces, a grandchild gets four, and no indented empty line is
      // left at the end.
      out.append(print((UmlObject) object.getChild(i)).replaceAll("(?m)^", "  "));
    }
    return out.toString();
  }
}
