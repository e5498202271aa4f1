/*
 * Builds a small zipped repository in a temporary folder and checks how WSDLImport turns it into
 * testcase folders. The repository helper writes a deployment descriptor, one WSDL template and a
 * settings file, and adds an asynchronous trace only when asked, so one archive layout serves both
 * the synchronous and the asynchronous imports. The tests expect placeholders in the WSDL address,
 * the deployment descriptor and the trace to be filled from the settings. A sibling file named
 * after the archive with the suffix .settings, and an explicit host argument, are expected to take
 * precedence over the archive's settings. An asynchronous import of an archive without a trace is
 * expected to end in an ImportWarning.
 */
package ch.e2e.builder.trace.importer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ch.e2e.builder.base.project.E2EBuilderProject;
import ch.e2e.builder.trace.Fixture;
import ch.e2e.builder.trace.testcase.AbstractAsynchronousTestcaseRoot;
import ch.e2e.builder.trace.testcase.AbstractWSDLFolder;
import ch.e2e.builder.trace.testcase.TestcaseContainer;
import ch.e2e.xuml.settings.Settings;

import example.Example;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

class RepositoryImportTest {

  /**
   * An RPC-style WSDL with a single operation, add, in namespace urn:calc. Its soap:address holds
   * the ${server_hostname} and ${port} placeholders, and location() reads that address back after
   * the import has replaced them.
   */
  private static final String WSDL = "<definitions name='Calc' targetNamespace='urn:calc'"
      + " xmlns='http://schemas.xmlsoap.org/wsdl/' xmlns:tns='urn:calc' xmlns:xsd='http://www.w3.org/2001/XMLSchema'"
      + " xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/'>"
      + "<message name='addRequest'><part name='a' type='xsd:int'/></message>"
      + "<portType name='CalcPortType'><operation name='add'><input message='tns:addRequest'/></operation></portType>"
      + "<binding name='CalcBinding' type='tns:CalcPortType'><soap:binding style='rpc'/>"
      + "<operation name='add'><input><soap:body use='encoded' namespace='urn:calc'/></input></operation></binding>"
      + "<service name='Calc'><port name='CalcPort' binding='tns:CalcBinding'>"
      + "<soap:address location='http://${server_hostname}:${port}/calc'/></port></service></definitions>";

  @TempDir
  File home;

  /**
   * Writes calc.rep into the per-test home, so each test gets its own archive. The settings entry
   * supplies host, control and port, the names the placeholders in deploy.xml and the WSDL refer
   * to. With asynchronous true the archive also carries asynchronous.trace, whose service
   * attribute is the ${host} placeholder.
   */
  private File repository(boolean asynchronous) throws Exception {
    File zip = new File(home, "calc.rep");
    // try-with-resources closes the ZipOutputStream, which writes the zip's central directory;
    // without it the archive could not be read back.
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
      entry(out, "deploy.xml", "<Deployment><BridgeConfiguration name='CalcService' host='${host}' control='${control}'/></Deployment>");
      entry(out, "templates/wsdl/Calc.wsdl", WSDL);
      entry(out, "settings.properties", "host=bridgehost\ncontrol=21190\nport=12345\n");
      if (asynchronous) {
        entry(out, "asynchronous.trace", "<Testcases service='${host}'/>");
      }
    }
    return zip;
  }

  /**
   * Each entry is closed before the next is put, as ZipOutputStream requires, and its content is
   * stored as UTF-8.
   */
  private static void entry(ZipOutputStream out, String name, String content) throws Exception {
    out.putNextEntry(new ZipEntry(name));
    out.write(content.getBytes(StandardCharsets.UTF_8));
    out.closeEntry();
  }

  /**
   * The operation folder is found by its qualified name, which is the target namespace and
   * operation name joined by a dot.
   */
  private static String location(AbstractWSDLFolder folder) {
    return folder.getTestcaseFolder("urn:calc.add").getTemplate().getLocation();
  }

  @Test
  void synchronousImportReplacesThePlaceholders() throws Exception {
    AbstractWSDLFolder folder = new Example.Root(new File(home, "tc")).createWSDLFolder("calc");
    WSDLImport.importSyncFromRepository(repository(false), folder, false, 8);

    // ${server_hostname} is expected to come from host (bridgehost) and ${port} from port (12345).
    // The control URL combines host with control (21190).
    assertEquals("http://bridgehost:12345/calc", location(folder));
    assertEquals("http://bridgehost:21190", folder.getControlUrl());
    assertEquals(1, ((TestcaseContainer) folder.get("Calc")).getChildCount());
    // A testcase created after the import must still report the same control URL once
    // Fixture.reload has loaded it again.
    folder.getTestcaseFolder("urn:calc.add").createTestcase("t1");
    assertEquals("http://bridgehost:21190", Fixture.reload(folder, "urn:calc.add", "t1").getControlUrl());
  }

  @Test
  void changedSettingsBesideTheRepositoryAndTheHostWin() throws Exception {
    File repository = repository(false);
    // The sibling settings file overrides only port. The explicit host argument then overrides
    // host, so the expected address joins otherhost with port 999.
    Files.write(new File(home, "calc.rep.settings").toPath(), "port=999\n".getBytes(StandardCharsets.UTF_8));
    AbstractWSDLFolder folder = new Example.Root(new File(home, "tc")).createWSDLFolder("calc");
    WSDLImport.importSyncFromRepository(repository, folder, false, 8, "otherhost",
        Settings.createFromRepositoryWithChangedSettings(repository));

    assertEquals("http://otherhost:999/calc", location(folder));
  }

  @Test
  void asynchronousImportHandsTheTraceToTheRoot() throws Exception {
    AsynchronousRoot root = new AsynchronousRoot();
    File repository = repository(true);
    WSDLImport.importAsyncFromRepository(repository, root, "project", null,
        Settings.createFromRepositoryWithChangedSettings(repository));

    // The trace's ${host} placeholder is filled before the document reaches the root. The file
    // path handed over matches the BridgeConfiguration name CalcService from deploy.xml.
    assertEquals("bridgehost", root.document.getDocumentElement().getAttribute("service"));
    assertEquals("project", root.description);
    assertEquals("CalcService", root.filePath);
  }

  @Test
  void aRepositoryWithoutAsynchronousTraceEndsInAWarning() throws Exception {
    File repository = repository(false);
    // The archive is built without asynchronous.trace, so the import is expected to throw instead
    // of calling importTestcases.
    assertThrows(WSDLImport.ImportWarning.class, () -> WSDLImport.importAsyncFromRepository(repository,
        new AsynchronousRoot(), "project", null, Settings.createFromRepositoryWithChangedSettings(repository)));
  }

  /**
   * Records the three arguments of importTestcases in fields so the assertions can read them, and
   * returns itself as the resulting container. projectChanged has nothing to react to.
   */
  private static class AsynchronousRoot extends AbstractAsynchronousTestcaseRoot {
    Document document;
    String description;
    String filePath;

    AsynchronousRoot() {
      super("Asynchronous");
    }

    @Override
    public TestcaseContainer importTestcases(Document document, String description, String filePath) {
      this.document = document;
      this.description = description;
      this.filePath = filePath;
      return this;
    }

    @Override
    public void projectChanged(E2EBuilderProject project) {
    }
  }
}
