/*
 * Covers the life of testcases and WSDL folders on disk: creating and naming testcases, saving
 * their properties, renaming testcases and folders, loading them back through a fresh
 * Example.Root, and deleting them. Most tests import demo.wsdl into the temp home and work in the
 * echo operation folder. They then check either the reloaded objects or the files left behind. One
 * test builds its WSDL folder from a name and home, and the last one reloads a second copy from
 * the id file after a new import.
 */
package ch.e2e.builder.trace.testcase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.e2e.builder.trace.Fixture;
import ch.e2e.builder.trace.importer.WSDLImport;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase.OAuth2Info;
import ch.e2e.builder.trace.testcase.TraceSettings.TraceLevel;

import example.Example;

import java.io.File;
import java.io.IOException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TestcasesOnDiskTest {

  @TempDir
  File home;

  @Test
  void testcasesAreRenamedDeletedAndLoadedBackWithTheirProperties() throws Exception {
    AbstractWSDLFolder folder = Fixture.importWsdl(home, "demo", "wsdl/demo.wsdl");
    AbstractTestcaseFolder echo = folder.getTestcaseFolder("urn:demo:echo.echo");
    // The first call yields run, which the new testcase then takes. So the second call must append
    // a number and gives run1.
    AbstractSynchronousTestcase testcase = echo.createTestcase(echo.findUniqueTestcaseName("run"));
    assertEquals("run1", echo.findUniqueTestcaseName("run"));

    testcase.setDescription("first run");
    // The location is set with surrounding spaces, and the loaded testcase is expected to return
    // it trimmed.
    testcase.setCustomLocation(" http://127.0.0.1:9/gateway/demo ");
    testcase.setUseCustomLocation(true);
    testcase.setOAuth2Info(new OAuth2Info(true, "alice", "secret"));
    testcase.setTimeout(30);
    testcase.getTraceSettings().setTraceLevel(TraceLevel.Full);
    testcase.getTraceSettings().setMaxSize(5);
    // Properties are saved before both renames, and the folder rename reports success with true.
    testcase.saveProperties();
    echo.renameTestcase(testcase, "renamed");
    assertTrue(folder.rename("demo2"));

    // A new root over the same home reads the tree from disk, so only what was written shows up
    // and the old name demo is gone.
    Example.Root root = new Example.Root(home);
    assertNull(root.get("demo"));
    AbstractWSDLFolder loadedFolder = (AbstractWSDLFolder) root.get("demo2");
    AbstractTestcaseFolder loadedEcho = loadedFolder.getTestcaseFolder("urn:demo:echo.echo");
    AbstractSynchronousTestcase loaded = (AbstractSynchronousTestcase) loadedEcho.get("renamed");
    assertEquals("first run", loaded.getDescription());
    assertEquals("http://127.0.0.1:9/gateway/demo", loaded.getLocation());
    // The password is asserted separately from the equality check on the loaded OAuth2Info.
    assertEquals(new OAuth2Info(true, "alice", null), loaded.getOAuth2Info());
    assertEquals("secret", loaded.getOAuth2Info().getPassword());
    assertEquals(30, loaded.getTimeout());
    assertEquals(TraceLevel.Full, loaded.getTraceSettings().getTraceLevel());
    assertEquals(5, loaded.getTraceSettings().getMaxSize());

    // Deleting the testcase removes its request file, and deleting the folder through the root
    // removes its whole home directory.
    loadedEcho.delete(loaded);
    assertFalse(loaded.getRequestFile().exists());
    root.delete(loadedFolder);
    assertFalse(loadedFolder.getHome().exists());
  }

  @Test
  void deletingATestcaseLeavesTheFilesOfASiblingWhoseNameStartsWithIt() throws Exception {
    AbstractWSDLFolder folder = Fixture.importWsdl(home, "demo", "wsdl/demo.wsdl");
    AbstractTestcaseFolder echo = folder.getTestcaseFolder("urn:demo:echo.echo");
    AbstractSynchronousTestcase run = echo.createTestcase("run");
    // run.x begins with run followed by a dot, so deleting run must leave the files of run.x in
    // place.
    AbstractSynchronousTestcase dotted = echo.createTestcase("run.x");

    echo.delete(run);
    assertFalse(run.getRequestFile().exists());
    assertTrue(dotted.getRequestFile().exists());
    echo.delete(dotted);
    assertFalse(dotted.getRequestFile().exists());
  }

  @Test
  void aTestcaseWhoseRequestFileCannotBeWrittenIsNotCreated() throws Exception {
    AbstractWSDLFolder folder = Fixture.importWsdl(home, "demo", "wsdl/demo.wsdl");
    AbstractTestcaseFolder echo = folder.getTestcaseFolder("urn:demo:echo.echo");
    // A directory named run.request blocks writing the request file. createTestcase must then
    // throw IOException and leave no testcase named run in the folder.
    assertTrue(new File(echo.getHome(), "run.request").mkdir());

    assertThrows(IOException.class, () -> echo.createTestcase("run"));
    assertNull(echo.get("run"));
  }

  @Test
  void aChangedOAuth2PasswordIsTakenAndSaved() throws Exception {
    AbstractWSDLFolder folder = Fixture.importWsdl(home, "demo", "wsdl/demo.wsdl");
    AbstractSynchronousTestcase testcase = folder.getTestcaseFolder("urn:demo:echo.echo").createTestcase("run");
    // setOAuth2Info reports whether anything changed: true on the first set, false for identical
    // info, and true when only the password differs.
    assertTrue(testcase.setOAuth2Info(new OAuth2Info(true, "alice", "secret")));
    assertFalse(testcase.setOAuth2Info(new OAuth2Info(true, "alice", "secret")));
    assertTrue(testcase.setOAuth2Info(new OAuth2Info(true, "alice", "changed")));
    testcase.saveProperties();
    assertEquals("changed", Fixture.reload(testcase).getOAuth2Info().getPassword());
  }

  @Test
  void aFolderBuiltFromNameAndHomeTakesTestcasesAndIsDeleted() throws Exception {
    Example.Root root = new Example.Root(home);
    // The folder is built from a name and a home directly, with the three overrides the import
    // needs, and is added to the root before importing into it.
    AbstractWSDLFolder folder = new AbstractWSDLFolder("demo", new File(home, "demo")) {
      @Override
      public AbstractTestcaseFolder createTestcaseFolder(SynchronousTestcaseTemplate template, File templateFolder) {
        return new Example.TestcaseFolder(template, templateFolder);
      }

      @Override
      public String getModuleName() {
        return "example";
      }

      @Override
      public String getMessageView() {
        return "Example Messages";
      }
    };
    root.add(folder);
    WSDLImport.importWSDLFiles(new WSDLImport.FileImportSource(new File[] {Fixture.resource("wsdl/demo.wsdl")}),
        null, null, folder, false, 8);
    assertNotNull(folder.getTestcaseFolder("urn:demo:echo.echo"));
    root.delete(folder);
    assertFalse(folder.getHome().exists());
  }

  @Test
  void reloadChildrenFollowsTheIdFile() throws Exception {
    AbstractWSDLFolder folder = Fixture.importWsdl(home, "demo", "wsdl/demo.wsdl");
    // copy is a second in-memory folder read from disk before the merge import of the calculator
    // WSDL, so it still holds the old demo tree.
    AbstractWSDLFolder copy = (AbstractWSDLFolder) new Example.Root(home).get("demo");
    WSDLImport.importWSDLFiles(new WSDLImport.URLImportSource(Example.class.getResource("calculator.wsdl")),
        null, null, folder, true, 8);

    // Reloading from the .synchronous.id file must pick up the calculator's add operation and drop
    // the old echo path.
    copy.reloadChildren(new File(copy.getHome(), ".synchronous.id"));
    assertNotNull(copy.getTestcaseFolder("urn:calculator.add"));
    assertNull(copy.find("DemoService.DemoPortType.echo"));
  }
}
