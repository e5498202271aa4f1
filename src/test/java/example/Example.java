/*
 * Wires the smallest concrete subclasses of the tracing library into a working chain and drives it
 * from main. Root finds one WSDL folder per stored id, each WSDLFolder makes TestcaseFolders,
 * those make Testcases, and each Testcase hands out a ResponseParser that turns the trace part of
 * a response into a tree. main runs in this order: import the WSDL into a folder, create the
 * default testcases, fill and save each request, send it, store the response, then print the
 * status, the response file and the tree.
 */
package example;

import ch.e2e.builder.base.project.E2EBuilderProject;
import ch.e2e.builder.trace.execute.HttpClient;
import ch.e2e.builder.trace.execute.RequestPool;
import ch.e2e.builder.trace.importer.WSDLImport;
import ch.e2e.builder.trace.importer.WSDLImportTarget;
import ch.e2e.builder.trace.request.SOAPResponse;
import ch.e2e.builder.trace.testcase.AbstractAsynchronousTestcaseRoot;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcaseRoot;
import ch.e2e.builder.trace.testcase.AbstractTestcaseFolder;
import ch.e2e.builder.trace.testcase.AbstractWSDLFolder;
import ch.e2e.builder.trace.testcase.SynchronousTestcaseTemplate;
import ch.e2e.builder.trace.testcase.request.Request;
import ch.e2e.builder.trace.testcase.response.AbstractResponseParser;
import ch.e2e.builder.trace.testcase.uml.UmlObject;
import ch.e2e.builder.trace.testcase.uml.UmlTree;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The README's example: plays the caller of the library with the smallest subclasses of its extension
 * points. It imports calculator.wsdl, creates the default testcases, sets the parameters of one, runs it
 * against the E2E Bridge stand-in and prints the status, the response and the trace tree.
 */
public class Example {

  /** The synchronous root: a WSDL folder for each id in its home. */
  public static class Root extends AbstractSynchronousTestcaseRoot implements WSDLImportTarget {
    public Root(File home) {
      super("Synchronous");
      setHome(home);
      // Each entry maps a folder name to its id; the id names the subfolder under home and the
      // folder's id file sits inside it, so a folder stored with id calc1 lives in home/calc1 and
      // keeps home/calc1/.synchronous.id.
      for (Map.Entry<String, String> id : getWSDLFolderIds().entrySet()) {
        File folder = new File(home, id.getValue());
        add(getWSDLFolder(id.getKey(), folder, new File(folder, ".synchronous.id")));
      }
    }

    @Override
    public AbstractWSDLFolder getWSDLFolder(String name, File home, File idFile) {
      return new WSDLFolder(name, home, idFile);
    }

    @Override
    public ArrayList<String> getAllExistingWsdlFolder() {
      // Copies the children's keys, so callers may change the list without touching the root's
      // children.
      return new ArrayList<>(getChildren().keySet());
    }

    @Override
    public void projectChanged(E2EBuilderProject project) {
    }

    @Override
    public AbstractSynchronousTestcaseRoot getSynchronousRoot() {
      return this;
    }

    @Override
    public AbstractAsynchronousTestcaseRoot getAsynchronousRoot() {
      // This root has no asynchronous counterpart, so callers get null here.
      return null;
    }
  }

  public static class WSDLFolder extends AbstractWSDLFolder {
    public WSDLFolder(String name, File home, File idFile) {
      super(name, home, idFile);
    }

    @Override
    public AbstractTestcaseFolder createTestcaseFolder(SynchronousTestcaseTemplate template, File templateFolder) {
      return new TestcaseFolder(template, templateFolder);
    }

    @Override
    public String getModuleName() {
      return "example";
    }

    @Override
    public String getMessageView() {
      return "Example Messages";
    }
  }

  public static class TestcaseFolder extends AbstractTestcaseFolder {
    public TestcaseFolder(SynchronousTestcaseTemplate template, File home) {
      super(template, home);
    }

    @Override
    public AbstractSynchronousTestcase createNewTestcase(String name) {
      return new Testcase(name, getTemplate(), getHome());
    }
  }

  public static class Testcase extends AbstractSynchronousTestcase {
    public Testcase(String name, SynchronousTestcaseTemplate template, File home) {
      super(name, template, home);
    }

    @Override
    public AbstractResponseParser getResponseParser() {
      return new ResponseParser();
    }
  }

  /** Builds the trace tree from the bridge:Trace element of the response. */
  public static class ResponseParser extends AbstractResponseParser {
    @Override
    protected UmlTree createUmlTree(Document traceDocument, AbstractSynchronousTestcase testcase) {
      // A response without a trace document gives no tree; otherwise the tree is built from the
      // first child of the document element, using the testcase's trace settings.
      return traceDocument == null ? null
          : createUmlTree(traceDocument.getDocumentElement().getFirstChild(), testcase.getTraceSettings());
    }
  }

  /**
   * Runs the example.
   *
   * @param args the location of the stand-in's service, e.g. http://127.0.0.1:8080/calculator
   * @throws Exception if the example fails
   */
  public static void main(String[] args) throws Exception {
    Root root = new Root(Files.createTempDirectory("example").toFile());
    // Obtains the WSDL folder named calculator from the root before importing, so the import has a
    // target folder to write into.
    AbstractWSDLFolder wsdlFolder = new WSDLImport.Data(root, "calculator", null, false, 8, null).getWsdlFolder();
    WSDLImport.importWSDLFiles(new WSDLImport.URLImportSource(Example.class.getResource("calculator.wsdl")),
        null, null, wsdlFolder, false, WSDLImport.MAX_NESTING_LEVEL_DEFAULT);

    for (AbstractSynchronousTestcase testcase : wsdlFolder.createDefaultTestcases()) {
      Request request = testcase.getRequest();
      // Parameters are looked up by name and set from their text form; the request is saved before
      // it is sent.
      request.getParameter("a").importValue("20");
      request.getParameter("b").importValue("22");
      testcase.saveRequest();

      // args[0] must hold the service location, so running without an argument fails here.
      SOAPResponse response = HttpClient.performRequest(RequestPool.getInstance().createRequest(testcase), args[0]);
      testcase.setResponse(response);

      System.out.println(testcase.getName() + ": status " + testcase.getStatus());
      System.out.println(new String(Files.readAllBytes(testcase.getResponseFile().toPath()), "UTF-8"));
      print(testcase.getUmlTree(), "");
    }
  }

  /**
   * Prints depth first, one line per node with its class and name, adding two spaces per level:
   * the root at no indent, its children at two, grandchildren at four; a null tree prints nothing.
   */
  private static void print(UmlObject object, String indent) {
    if (object != null) {
      System.out.println(indent + object.getClass().getSimpleName() + " " + object.getName());
      for (int i = 0; i < object.getChildCount(); i++) {
        print((UmlObject) object.getChild(i), indent + "  ");
      }
    }
  }
}
