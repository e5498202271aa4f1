package ch.e2e.builder.trace.testcase;

import ch.e2e.builder.trace.testcase.event.SelectTestcaseEvent;
import ch.e2e.builder.trace.testcase.request.RequestTemplate;
import ch.e2e.dom.DomUtilities;
import ch.e2e.event.EventController;
import ch.e2e.io.FileUtilities;
import ch.e2e.io.FilesNotDeletedException;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A representation of a testcase folder. The last folder level that groups testcases related to one operation.
 */
public abstract class AbstractTestcaseFolder extends TestcaseContainer {
  /**
   * A filter implementation to accept *.testcase files.
   */
  private static class TestcaseFileFilter implements FileFilter {
    @Override
    public boolean accept(File pathname) {
      // Matches on the name suffix only, so a directory with that suffix is accepted too.
      return pathname.getName().endsWith(TestcaseConstants.EXTENSION_TESTCASE);
    }
  }

  /**
   * Method pointer interface to create a specific testcase.
   * 
   * @param testcaseName the new name of the testcase
   * @return the newly created testcase
   */
  public abstract AbstractSynchronousTestcase createNewTestcase(String testcaseName);

  /**
   * Unique testcase file filter.
   */
  private static TestcaseFileFilter testcaseFileFilter = new TestcaseFileFilter();

  /**
   * The testcase template.
   */
  private SynchronousTestcaseTemplate template;

  /**
   * The testcase folders home folder.
   */
  private File home;

  /**
   * Creates a new testcase container.
   * 
   * @param template the testcase template
   * @param home the testcase folders home folder
   */
  public AbstractTestcaseFolder(final SynchronousTestcaseTemplate template, final File home) {
    super(template.getOperation(), TestcaseConstants.TESTCASE_TYPE_OPERATION);

    this.template = template;
    this.home = home;
    // readTestcases calls the abstract createNewTestcase, so a subclass override runs before the
    // subclass constructor body and its field initializers. home must be assigned first because
    // the scan reads it.
    readTestcases();
  }

  /**
   * Returns the testcase template.
   * 
   * @return the testcase template
   */
  public SynchronousTestcaseTemplate getTemplate() {
    return template;
  }

  /**
   * Returns the fully qualified operation name.
   * 
   * @return the fully qualified operation name
   */
  public String getQualifiedOperationName() {
    final SynchronousTestcaseTemplate template = getTemplate();
    final String qualifiedName;

    if (template.isRPCEncoding()) {
      final RequestTemplate requestTemplate = template.getRequestTemplate();

      qualifiedName = requestTemplate.getNamespace() + "." + requestTemplate.getName();
    } else {
      qualifiedName = template.getSoapAction();
    }

    return qualifiedName;
  }

  /**
   * Find a unique testcase name.
   * 
   * @return the unique testcase name
   */
  public String findDefaultTestcaseName() {
    return findUniqueTestcaseName(template.getOperation());
  }

  /**
   * Find a unique testcase name.
   * 
   * @param template the name template
   * @return the unique testcase name
   */
  public String findUniqueTestcaseName(String template) {
    // Trailing digits are stripped and the counter starts at 1. For example, "order7" tries
    // "order", then "order1", "order2" and so on until a name is free; the original digits are not
    // kept.
    final String startswith = template.replaceFirst("[0-9]*$", "");
    String name = startswith;
    int i = 1;

    while (exists(name)) {
      name = startswith + i;
      i++;
    }

    return name;
  }

  /**
   * Creates a new testcase.
   * 
   * @return the newly created testcase
   * @throws IOException if there is an I/O error
   */
  public AbstractSynchronousTestcase createDefaultTestcase() throws IOException {
    return createTestcase(template.getOperation());
  }

  /**
   * Creates a new testcase.
   * 
   * @param testcaseName the testcase name
   * @return the newly created testcase
   * @throws IOException if there is an I/O error or the request file cannot be created
   */
  public AbstractSynchronousTestcase createTestcase(final String testcaseName) throws IOException {
    final AbstractSynchronousTestcase testcase = createNewTestcase(testcaseName);

    try {
      final Document requestDocument;

      if (template.isRPCEncoding()) {
        requestDocument = template.getRequestTemplate().createEmptyRequest();
      } else {
        requestDocument = createDocumentEncodedRequest();
      }

      DomUtilities.serialize(testcase.getRequestFile(), requestDocument, true);
    } catch (final Exception e) {
      logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
      logger.throwing(getClass().getName(), "createTestcase", e);
      throw new IOException("Creation of the request file '" + testcase.getRequestFile() + "' failed.", e);
    }

    // The testcase joins the folder only after its request file was written. Any failure, runtime
    // exceptions included, is rethrown as IOException before this point.
    add(testcase);
    return testcase;
  }

  /**
   * Merge the new wsdl implementation with all existing test cases.
   * 
   * @param template the new synchronous template definition
   */
  public void mergeTestcases(final SynchronousTestcaseTemplate template) {
    this.template = template;
    final int length = getChildCount();

    for (int i = 0; i < length; i++) {
      // Every child is cast to AbstractSynchronousTestcase. The new template is stored first, then
      // each testcase is merged, its status set to unknown and its last run date saved.
      final AbstractSynchronousTestcase testcase = (AbstractSynchronousTestcase) getChild(i);

      TestcaseMerger.merge(template, testcase);
      testcase.setStatus(TestcaseConstants.TESTCASE_TYPE_TESTCASE_UNKNOWN);
      testcase.saveLastRunDate();
    }
  }

  @Override
  public int hashCode() {
    // Equality and hash code depend on home only, so setHome changes the hash code of an instance.
    return home.hashCode();
  }

  @Override
  public boolean equals(final Object obj) {
    boolean result = false;

    if (obj instanceof AbstractTestcaseFolder) {
      result = home.equals(((AbstractTestcaseFolder) obj).home);
    }

    return result;
  }

  /**
   * Renames a testcase.
   * 
   * @param testcase the testcase to rename
   * @param newName the new testcases name
   */
  public void renameTestcase(final AbstractSynchronousTestcase testcase, final String newName) {
    // The child entry must be removed under the old name before renameTo changes it, then put back
    // under the new name.
    getChildren().remove(testcase.getName());

    testcase.renameTo(newName);

    getChildren().put(testcase.getName(), testcase);
  }

  /**
   * Returns the testcase folders home folder.
   * 
   * @return the testcase folders home folder
   */
  public File getHome() {
    return home;
  }

  /**
   * Set a new home and update the children accordingly.
   * 
   * @param newHome the new home folder
   */
  protected void setHome(final File newHome) {
    // The folder keeps its own directory name under the new parent, so home "a/op1" with newHome
    // "b" becomes "b/op1". The template and testcases follow it.
    home = new File(newHome, home.getName());
    getTemplate().setHome(home);

    for (TestcaseObject o : getChildren().values()) {
      if (o instanceof AbstractSynchronousTestcase) {
        ((AbstractSynchronousTestcase) o).setHome(home);
      }
    }
  }

  /**
   * Delete all testcases of this testcase folder.
   * 
   * @throws FilesNotDeletedException if at least one testcase file was not deleted
   */
  protected void deleteTestCases() throws FilesNotDeletedException {
    final List<File> undeletedFiles = new ArrayList<File>();
    // Iterates a copy of the children, so deletions that change the children map cannot disturb
    // the loop.
    final List<TestcaseObject> children = new ArrayList<TestcaseObject>(getChildren().values());

    for (TestcaseObject testCase : children) {
      // A failed deletion is collected and the loop goes on. All undeleted files are reported
      // together in one exception at the end.
      try {
        delete(testCase);
      } catch (FilesNotDeletedException e) {
        undeletedFiles.addAll(e.getFiles());
      }
    }

    if (!undeletedFiles.isEmpty()) {
      throw new FilesNotDeletedException(undeletedFiles);
    }
  }

  /**
   * Read all testcases of this testcase folder.
   */
  private void readTestcases() {
    final File[] testcaseFiles = FileUtilities.getFileList(home, testcaseFileFilter);

    for (File testcaseFile : testcaseFiles) {
      String name = testcaseFile.getName();

      // Cuts the extension off the file name, so "op1" followed by the testcase extension gives
      // "op1".
      name = name.substring(0, name.length() - TestcaseConstants.EXTENSION_TESTCASE.length());

      final AbstractSynchronousTestcase testcase = createNewTestcase(name);

      // A testcase file without its request file is not loaded, and the testcase file itself is
      // deleted. A failed deletion is only logged.
      if (testcase.getRequestFile().exists()) {
        EventController.fire(new SelectTestcaseEvent(this, testcase));
        add(testcase);
      } else { // No request file exists
        if (!testcaseFile.delete()) {
          logger.info("Could not delete file '" + testcaseFile.getPath() + "'");
        }
      }
    }
  }

  /**
   * Create a document encoded request document.
   * 
   * @return the document encoded request document.
   * @throws ParserConfigurationException if a DocumentBuilder cannot be created which satisfies the configuration
   *           requested
   * @throws SAXException if any parse errors occur
   * @throws IOException if any IO errors occur
   */
  private Document createDocumentEncodedRequest()
                  throws ParserConfigurationException, SAXException, IOException {
    final Document requestDocument = DomUtilities.newDocument();
    final Document templateDocument = DomUtilities.parse(template.getTemplateFile(), false, false);
    // Only the first element child of the first Request element is copied; text and whitespace
    // nodes are skipped. Without a Request element this throws NullPointerException, which
    // createTestcase turns into an IOException.
    final Element requestElement = (Element) templateDocument.getElementsByTagName("Request").item(0);
    final NodeList children = requestElement.getChildNodes();
    final int length = children.getLength();

    for (int i = 0; i < length; i++) {
      final Node child = children.item(i);

      if (child instanceof Element) {
        // A deep importNode is needed because nodes of templateDocument cannot be appended to
        // another document directly.
        requestDocument.appendChild(requestDocument.importNode(child, true));
        break;
      }
    }

    return requestDocument;
  }

}
