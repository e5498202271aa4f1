package ch.e2e.builder.trace;

import ch.e2e.builder.trace.importer.WSDLImport;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.AbstractWSDLFolder;

import example.Example;

import java.io.File;
import java.net.URISyntaxException;

/**
 * Test helpers: the README example's caller classes on a temporary folder.
 */
public final class Fixture {

  private Fixture() {
  }

  /** Returns a file of the test resources. */
  public static File resource(String name) {
    try {
      return new File(Fixture.class.getResource("/" + name).toURI());
    } catch (URISyntaxException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Imports a WSDL of the test resources into a new WSDL folder of a root on the given home. */
  public static AbstractWSDLFolder importWsdl(File home, String folderName, String wsdl) throws Exception {
    Example.Root root = new Example.Root(home);
    AbstractWSDLFolder folder = root.createWSDLFolder(folderName);
    WSDLImport.importWSDLFiles(new WSDLImport.FileImportSource(new File[] {resource(wsdl)}), null, null, folder, false, 8);
    return folder;
  }

  /** Loads the root of a WSDL folder again from disk and returns one of its testcases. */
  public static AbstractSynchronousTestcase reload(AbstractWSDLFolder folder, String operation, String testcase) {
    Example.Root root = new Example.Root(((Example.Root) folder.getParent()).getHome());
    AbstractWSDLFolder loaded = (AbstractWSDLFolder) root.get(folder.getName());
    return (AbstractSynchronousTestcase) loaded.getTestcaseFolder(operation).get(testcase);
  }
}
