package ch.e2e.builder.trace.testcase;

import ch.e2e.builder.base.io.UniqueIdService;
import ch.e2e.builder.base.io.WrongIDFileVersionException;
import ch.e2e.builder.base.message.SendWarningEvent;
import ch.e2e.builder.trace.tools.TraceTools;
import ch.e2e.dom.DomUtilities;
import ch.e2e.event.EventController;
import ch.e2e.io.FileUtilities;
import ch.e2e.io.FilesNotDeletedException;
import ch.e2e.io.ZipUtilities;
import ch.e2e.xuml.template.TemplateConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.custommonkey.xmlunit.XMLUnit;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A representation of a WSDL folder. The folder level that groups operations of one WSDL document.
 */
public abstract class AbstractWSDLFolder extends TestcaseContainer {
  /**
   * The WSDL folder home.
   */
  private File home;

  /**
   * The WSDL id file.
   */
  private File idFile;

  /**
   * Map with all unique folder ids.
   */
  private Map<String, String> uniqueIds = new HashMap<String, String>();

  /**
   * Mapping between operations and testcase folders.
   */
  private Map<String, AbstractTestcaseFolder> operation2folder = new HashMap<String, AbstractTestcaseFolder>();

  /**
   * The URL of the control module.
   */
  private String controlUrl;

  /**
   * Creates a new testcase container.
   * 
   * @param name the container name
   * @param home the WSDL folder home
   */
  public AbstractWSDLFolder(final String name, final File home) {
    // This constructor loads neither ids nor children; uniqueIds stays empty.
    super(name, TestcaseConstants.TESTCASE_TYPE_WSDL);

    this.home = home;
    this.idFile = new File(home, TestcaseConstants.SYNCHRONOUS_ID_FILE);
  }

  /**
   * Creates a new testcase container.
   * 
   * @param name the container name
   * @param home the WSDL folder home
   * @param idFile the WSDL id file
   */
  public AbstractWSDLFolder(final String name, final File home, final File idFile) {
    super(name, TestcaseConstants.TESTCASE_TYPE_WSDL);

    this.home = home;
    this.idFile = idFile;

    // An id file of the wrong version is deleted and the folder starts with no ids, so
    // loadChildren loads nothing. The result of delete is ignored.
    try {
      uniqueIds = UniqueIdService.loadUniqueIds(idFile);
    } catch (WrongIDFileVersionException e) {
      idFile.delete();
      uniqueIds = new HashMap<String, String>();
    }

    loadChildren(idFile);
  }

  /**
   * Creates a new testcase folder.
   * 
   * @param template the testcase template
   * @param templateFolder the template folder
   * @return the newly created testcase folder
   */
  public abstract AbstractTestcaseFolder createTestcaseFolder(
                  final SynchronousTestcaseTemplate template,
                  final File templateFolder);

  /**
   * Returns the module name of this testcase container.
   * 
   * @return the module name of this testcase container
   */
  public abstract String getModuleName();

  /**
   * Returns the message view id of this testcase container.
   * 
   * @return the message view id of this testcase container
   */
  public abstract String getMessageView();

  /**
   * Returns the WSDL folders home folder.
   * 
   * @return the WSDL folders home folder
   */
  public File getHome() {
    return home;
  }

  /**
   * Returns the testcases folder with the given qualified operation name.
   * 
   * @param qualifiedOperationName the requested operations qualified name
   * @return the testcases folder
   */
  public AbstractTestcaseFolder getTestcaseFolder(final String qualifiedOperationName) {
    return operation2folder.get(qualifiedOperationName);
  }

  /**
   * Returns the control URL.
   * 
   * @return the control URL
   */
  public String getControlUrl() {
    return controlUrl;
  }

  /**
   * Sets the control URL.
   * 
   * @param controlUrl the control URL
   */
  public void setControlUrl(final String controlUrl) {
    this.controlUrl = controlUrl;
  }

  /**
   * Sets the testcases for this WSDL.
   * 
   * @param testcasesDocument the testcases of this WSDL
   * @param adapterTemplates the adapter templates zip archive
   * @param inspections the inspection list
   * @param merge if <code>true</code> existing testcases are merged with the new implementation otherwise the existing
   *          testcase is deleted
   * @throws TransformerException if an unrecoverable error occurs during the course of the transformation
   * @throws IOException if an I/O error occurs writing to or creating the file
   */
  public void setTestcases(final Document testcasesDocument, final InputStream adapterTemplates, final InputStream inspections, final boolean merge)
                  throws TransformerException, IOException {
    if (!home.exists() && !home.mkdirs()) {
      throw new IOException("Creation of directory '" + home + "' failed.");
    }

    if (adapterTemplates != null) {
      createAdapterTemplatesFile(adapterTemplates);
    }

    if (inspections != null) {
      createInspectionsFile(inspections);
    }

    // Snapshot of the children taken before new templates are added, so services present only
    // before this call can be found afterwards.
    final List<TestcaseObject> oldServices = new ArrayList<TestcaseObject>(getChildren().values());
    final List<TestcaseObject> newServices = new ArrayList<TestcaseObject>();
    final NodeList testcases = testcasesDocument.getElementsByTagName("Testcase");
    final List<String> templates = new ArrayList<String>();
    final int length = testcases.getLength();

    for (int i = 0; i < length; i++) {
      final Element testcaseTemplate = (Element) testcases.item(i);

      // Appends a control element to the caller's document, so the template written later includes
      // the control URL. A template without a System element throws NullPointerException.
      testcaseTemplateSetControlUrl(testcaseTemplate, testcasesDocument);

      final AbstractTestcaseFolder testcaseFolder = addTemplate(testcaseTemplate, merge);

      // A testcase folder sits under port type and service containers, so its grandparent is the
      // service. Old services not collected here are deleted below.
      newServices.add(testcaseFolder.getParent().getParent());
      templates.add(testcaseFolder.getTemplate().getFullQualifiedName());
    }

    for (TestcaseObject oldService : oldServices) {
      if (!newServices.contains(oldService)) {
        delete(oldService);
      }
    }

    // Names are collected first because removing from uniqueIds while iterating its key set throws
    // ConcurrentModificationException.
    final List<String> namesToBeRemoved = new ArrayList<String>();

    for (String name : uniqueIds.keySet()) {
      if (!templates.contains(name)) {
        namesToBeRemoved.add(name);
      }
    }

    for (String name : namesToBeRemoved) {
      // Delete the whole folder even if it contains testcases for templates.
      FileUtilities.silentDeleteDirectory(new File(home, uniqueIds.get(name)));

      uniqueIds.remove(name);

      final TestcaseObject existing = find(name);

      if (existing != null) {
        final TestcaseContainer parent = existing.getParent();

        parent.delete(existing);

        // A parent container left empty is removed from its own parent as well.
        if (parent.getChildCount() == 0) {
          parent.getParent().delete(parent);
        }
      }
    }

    // The id file is written only once, at the end. An exception thrown earlier leaves the file as
    // it was.
    UniqueIdService.saveIds(uniqueIds, idFile);
  }

  /**
   * Creates the file that contains all adapter templates.
   * 
   * @param adapterTemplates the adapter templates archive content
   * @throws IOException if an I/O error occurs reading from the stream or writing to or creating the file, or the
   *           archive's adapter template ids cannot be read or written
   */
  private void createAdapterTemplatesFile(final InputStream adapterTemplates) throws IOException {
    // The archive is copied to disk first because ZipFile reads from a file.
    final File templatesFile = new File(home, TraceTools.ADAPTER_TEMPLATES_FILENAME + TraceTools.ZIPFILE_EXTENSION);

    FileUtilities.copy(adapterTemplates, new FileOutputStream(templatesFile));

    final ZipFile templates = new ZipFile(templatesFile);

    try {
      Document document = ZipUtilities.getZippedDocumentFromFile(templates, TraceTools.ADAPTER_TEMPLATE_IDS);

      // The id document is written only when it is present and its root has child nodes.
      if ((document != null) && document.getDocumentElement().hasChildNodes()) {
        DomUtilities.serialize(new File(home, TraceTools.ADAPTER_TEMPLATE_IDS), document, true);
      }
    } catch (ParserConfigurationException e) {
      throw new IOException(e);
    } catch (SAXException e) {
      throw new IOException(e);
    } catch (TransformerException e) {
      throw new IOException(e);
    } finally {
      // Closes the archive even when reading fails.
      templates.close();
    }
  }

  /**
   * Creates the file that contains the inspection list.
   * 
   * @param inspections the inspection list
   * @throws IOException if an I/O error occurs reading from the stream or writing to or creating the file
   */
  private void createInspectionsFile(final InputStream inspections) throws IOException {
    FileUtilities.copy(inspections, new FileOutputStream(new File(home, TraceTools.INSPECTION_LIST_FILENAME)));
  }

  /**
   * Adds the control module URL to each testcases template.
   * 
   * @param testcaseTemplate the testcase template
   * @param testcasesDocument the testcases document
   */
  private void testcaseTemplateSetControlUrl(final Element testcaseTemplate,
                  final Document testcasesDocument) {
    final Element system = (Element) testcaseTemplate.getElementsByTagName("System").item(0);
    final Element control = testcasesDocument.createElement("control");

    control.setTextContent(getControlUrl());
    system.appendChild(control);
  }

  /**
   * Rename this wsdl folder.
   * <p>
   * Rename the folder on the file system and change the <code>id</code> for this new name.
   * </p>
   * 
   * @param newName the new folders name
   * @return <code>true</code> if the folder was renamed
   */
  public boolean rename(final String newName) {
    final boolean result;

    // If a sibling already has the new name, the rename fails without touching the disk. A failed
    // renameTo likewise leaves the model unchanged.
    if (getParent().exists(newName)) {
      result = false;
    } else {
      // The parent is cast to TestcaseRoot, so a WSDL folder must be a direct child of it.
      final TestcaseRoot parent = ((TestcaseRoot) getParent());
      final Map<String, String> ids = parent.getWSDLFolderIds();
      final String newFolder = parent.findNewId(newName, ids);
      final File newHome = new File(home.getParentFile(), newFolder);

      result = home.renameTo(newHome);

      if (result) {
        // Recalculate path
        getParent().getChildren().remove(getName());
        // Entries are removed under the old name before setName changes it.
        ids.remove(getName());

        setName(newName);
        home = newHome;

        // Recalculate node location
        getParent().getChildren().put(newName, this);

        // Now recalculate all children
        setIdFileHome(newHome);
        setChildrensHome(this, newHome);

        // Save ids
        parent.saveWSDLFolderIds(ids);
      }
    }

    return result;
  }

  /**
   * Returns a list with all default testcases, creating those that do not exist yet.
   * 
   * @return a list with all default testcases
   * @throws IOException if an I/O error occurs creating a default testcase
   */
  public List<AbstractSynchronousTestcase> createDefaultTestcases() throws IOException {
    final List<AbstractSynchronousTestcase> result = new ArrayList<AbstractSynchronousTestcase>(operation2folder.size());

    for (AbstractTestcaseFolder testcaseFolder : operation2folder.values()) {
      // The default testcase is named after the operation. Only missing ones are created, in the
      // map's iteration order.
      final String defaultTestcaseName = testcaseFolder.getTemplate().getOperation();
      final AbstractSynchronousTestcase testcase = (AbstractSynchronousTestcase) testcaseFolder.get(defaultTestcaseName);

      if (testcase == null) {
        result.add(testcaseFolder.createDefaultTestcase());
      } else {
        result.add(testcase);
      }
    }

    return result;
  }

  /**
   * Sets the new home location.
   * 
   * @param newHome the new home location
   */
  private void setIdFileHome(final File newHome) {
    idFile = new File(newHome, idFile.getName());
  }

  /**
   * Calculates all children home location again.
   * 
   * @param parent the parent container
   * @param newHome the new home location
   */
  private void setChildrensHome(final TestcaseContainer parent, final File newHome) {
    // Recurses through service and port type containers. Each testcase folder reattaches its own
    // directory under newHome, so "old/x1" becomes "new/x1".
    for (Object o : parent.getChildren().values()) {
      if (o instanceof AbstractTestcaseFolder) {
        final AbstractTestcaseFolder folder = (AbstractTestcaseFolder) o;

        folder.setHome(newHome);
      } else if (o instanceof TestcaseContainer) {
        setChildrensHome((TestcaseContainer) o, newHome);
      }
    }
  }

  /**
   * Add the given testcase template to the testcase model.
   * 
   * @param testcaseTemplate the testcase template to add to the model
   * @param merge if <code>true</code> existing testcases are merged with the new implementation otherwise the existing
   *          testcase is deleted
   * @return the new or existing testcase folder
   * @throws IOException if an I/O error occurs during creating the folder
   * @throws TransformerException if the object does not match stylesheet templates
   */
  private AbstractTestcaseFolder addTemplate(final Element testcaseTemplate, final boolean merge)
                  throws TransformerException, IOException {
    final SynchronousTestcaseTemplate template = new SynchronousTestcaseTemplate(testcaseTemplate);
    final String name = template.getFullQualifiedName();
    String uniqueId = uniqueIds.get(name);

    // A known name reuses its id, so the template folder stays the same across calls.
    if (uniqueId == null) {
      uniqueId = UniqueIdService.createUniqueId(name, TraceTools.createPrefix(name), uniqueIds);
    }

    final File templateFolder = new File(home, uniqueId);

    if (!templateFolder.exists() && !templateFolder.mkdirs()) {
      throw new IOException("Creation of directory '" + templateFolder + "' failed.");
    }

    template.getRequestTemplate().getNamespacesManager().save(templateFolder);

    // For a known operation this returns the existing folder, whose template is still the previous
    // one, and the encoding comparison below relies on that. A new folder is built from the new
    // template, so both encodings match.
    final AbstractTestcaseFolder testcaseFolder = loadTemplateEntries(template, templateFolder);

    if (merge) {
      HashMap<String, String> parameter = new HashMap<String, String>();

      parameter.put("testcasefolder", testcaseFolder.getName());

      final boolean templateRPCEncoding = template.isRPCEncoding();
      final boolean folderTemplateRpcEncoding = testcaseFolder.getTemplate().isRPCEncoding();

      // When the encoding switches between document and RPC, a warning is sent and all testcases
      // of the folder are deleted.
      if (templateRPCEncoding && !folderTemplateRpcEncoding) {
        EventController.fire(new SendWarningEvent(this, TestcaseConstants.MERGE_WARNING_DOCUMENT2RPC_ENCODING, parameter,
                        getModuleName(), getMessageView()));

        // The encoding changed: delete all testcases.
        testcaseFolder.deleteTestCases();
      } else if (!templateRPCEncoding && folderTemplateRpcEncoding) {
        EventController.fire(new SendWarningEvent(this, TestcaseConstants.MERGE_WARNING_RPC2DOCUMENT_ENCODING, parameter,
                        getModuleName(), getMessageView()));

        // The encoding changed: delete all testcases.
        testcaseFolder.deleteTestCases();
      }

      writeAndMark(testcaseTemplate, template, templateFolder, testcaseFolder);

      // Merging runs when either side is RPC. When the encoding changed, the folder's testcases
      // were already deleted above.
      if (templateRPCEncoding || folderTemplateRpcEncoding) {
        // Only rpc templates are merged
        testcaseFolder.mergeTestcases(template);
      }
    } else {
      // Without merge, existing testcases are kept; they are only marked outdated if the template
      // content changed.
      writeAndMark(testcaseTemplate, template, templateFolder, testcaseFolder);
    }

    // Registered under the qualified operation name; an earlier folder with the same key is
    // replaced in the map.
    operation2folder.put(testcaseFolder.getQualifiedOperationName(), testcaseFolder);

    return testcaseFolder;
  }

  /**
   * Save the new testcase template and mark all as outdated if this template changed.
   * 
   * @param testcaseTemplate the testcase template from the xml file
   * @param template the internal testcase template representation
   * @param templateFolder the template folder
   * @param testcaseFolder the testcase folder
   * @throws IOException if an I/O error occurs writing the template
   * @throws TransformerException if an unrecoverable error occurs during the course of the transformation
   */
  private void writeAndMark(final Element testcaseTemplate, final SynchronousTestcaseTemplate template,
                  final File templateFolder, final AbstractTestcaseFolder testcaseFolder)
                  throws IOException, TransformerException {
    // Read before the template is overwritten. It is null when the file cannot be read, as on
    // first creation.
    final String oldTemplate = fileToString(new File(templateFolder, TestcaseConstants.TEMPLATE_FILE));

    template.write(new File(templateFolder, TestcaseConstants.TEMPLATE_FILE), testcaseTemplate);

    final String newTemplate = fileToString(new File(templateFolder, TestcaseConstants.TEMPLATE_FILE));

    markOutdated(oldTemplate, newTemplate, testcaseFolder);
  }

  /**
   * Marks all testcases in the testcase folder as outdated.
   * 
   * @param oldTemplate the previous template file content
   * @param newTemplate the new template file content
   * @param testcaseFolder the testcase folder to mark outdated if necessary
   */
  private void markOutdated(final String oldTemplate, final String newTemplate,
                  final AbstractTestcaseFolder testcaseFolder) {
    boolean identical = false;

    // A null old template or a failed comparison leaves identical false, so every testcase is
    // marked outdated.
    if (oldTemplate != null) {
      Exception exception = null;

      try {
        identical = XMLUnit.compareXML(oldTemplate, newTemplate).identical();
      } catch (SAXException e) {
        exception = e;
      } catch (IOException e) {
        exception = e;
      }

      if (exception != null) {
        logger.severe("Caught a " + exception.getClass().getName() + ": " + exception.getMessage());
        logger.throwing(getClass().getName(), "saveProperties", exception);
      }
    }

    if (!identical) {
      final ArrayList<Testcase> testcases = testcaseFolder.getAllTestcases();

      for (Testcase testcase : testcases) {
        ((AbstractSynchronousTestcase) testcase).setOutdated(true);
      }
    }
  }

  /**
   * Returns the file as string.
   * 
   * @param file the file to return as string
   * @return the string value of the file or <code>null</code> if the file cannot be accessed
   */
  private String fileToString(final File file) {
    if (!file.canRead()) {
      return null;
    }

    final StringBuilder sb = new StringBuilder();
    Exception exception = null;

    try (final BufferedReader br =
                    new BufferedReader(new InputStreamReader(new FileInputStream(file), TemplateConstants.UTF_8_CHARSET))) {
      String line;

      // Lines are joined without separators, so "<a>" and "<b/></a>" give "<a><b/></a>". Old and
      // new templates are read the same way, which keeps the comparison consistent. On a read
      // error the partial content is returned.
      while ((line = br.readLine()) != null) {
        sb.append(line);
      }

    } catch (IOException e) {
      exception = e;
    }

    if (exception != null) {
      logger.severe("Caught a " + exception.getClass().getName() + ": " + exception.getMessage());
      logger.throwing(getClass().getName(), "saveProperties", exception);
    }

    return sb.toString();
  }

  /**
   * Delete the whole folder.
   * 
   * @throws FilesNotDeletedException if at least one file of this folder could not be deleted
   */
  @Override
  protected void delete() throws FilesNotDeletedException {
    final List<File> undeletedFiles = new ArrayList<File>();

    // Iterates backwards so that, when deleting removes a child, the indices still to be visited
    // do not shift.
    for (int i = getChildCount() - 1; i > -1; i--) {
      try {
        delete((TestcaseObject) getChild(i));
      } catch (FilesNotDeletedException e) {
        undeletedFiles.addAll(e.getFiles());
      }
    }

    // Template folders are deleted by id; uniqueIds itself is left unchanged.
    for (String dirName : uniqueIds.values()) {
      File dir = new File(home, dirName);

      try {
        FileUtilities.deleteDirectory(dir);
      } catch (FilesNotDeletedException e) {
        undeletedFiles.addAll(e.getFiles());
      }
    }

    if (idFile.exists() && !idFile.delete()) {
      undeletedFiles.add(idFile);
    }

    final File[] dirs = FileUtilities.getAllDirectories(home);

    if (dirs.length == 0) { // Only delete the home if no sub directories are left.
      try {
        FileUtilities.deleteDirectory(home);
      } catch (FilesNotDeletedException e) {
        undeletedFiles.addAll(e.getFiles());
      }
    }

    if (!undeletedFiles.isEmpty()) {
      throw new FilesNotDeletedException(undeletedFiles);
    }
  }

  /**
   * Load the children of this WSDL folder from the file system.
   * 
   * @param idFile the id file representing the current state of the file system
   */
  private void loadChildren(final File idFile) {
    final List<String> pathsToRemove = new ArrayList<String>();

    for (final String path : uniqueIds.keySet()) {
      final File folder = new File(home, uniqueIds.get(path));

      // A folder without a template file keeps its id but is not loaded. Ids whose folder is gone
      // are dropped.
      if (folder.exists()) {
        final File templateFile = new File(folder, TestcaseConstants.TEMPLATE_FILE);

        if (templateFile.exists()) {
          loadTemplateEntries(new SynchronousTestcaseTemplate(templateFile), folder);
        } // else ignore the folder
      } else { // The folder no longer exists: remove it from the ids.
        pathsToRemove.add(path);
      }
    }

    // The id file is rewritten only when ids were dropped.
    if (pathsToRemove.size() > 0) {
      // Let the id file look like the loaded file system initially.
      for (final String path : pathsToRemove) {
        uniqueIds.remove(path);
      }

      UniqueIdService.saveIds(uniqueIds, idFile);
    }
  }

  /**
   * Rebuild the file structure based upon the given id file and the current workspace state.
   * 
   * @param idFile the id file to load
   * @throws FilesNotDeletedException if at least one existing folder cannot be deleted
   */
  public void reloadChildren(final File idFile) throws FilesNotDeletedException {
    try {
      final Map<String, String> ids = UniqueIdService.loadUniqueIds(idFile);

      // Add all ids with folders in the file system
      for (Map.Entry<String, String> entry : ids.entrySet()) {
        // An id new to this folder is adopted only if its folder and template file exist.
        if (!uniqueIds.containsKey(entry.getKey())) {
          final File folder = new File(home, entry.getValue());

          if (folder.exists()) {
            final File templateFile = new File(folder, TestcaseConstants.TEMPLATE_FILE);

            if (templateFile.exists()) {
              loadTemplateEntries(new SynchronousTestcaseTemplate(templateFile), folder);

              uniqueIds.put(entry.getKey(), entry.getValue());
            }
          }
        }
      }

      // Delete all folders whose ids are no longer in the id file
      final List<String> toBeRemoved = new ArrayList<String>();

      for (Map.Entry<String, String> entry : uniqueIds.entrySet()) {
        if (!ids.containsKey(entry.getKey())) {
          toBeRemoved.add(entry.getKey());
        }
      }

      final List<File> undeletedFiles = new ArrayList<File>();

      for (final String s : toBeRemoved) {
        // The directory is looked up before the id is removed. The id and model entry are removed
        // even when deleting the directory failed.
        final File dir = new File(home, uniqueIds.get(s));

        try {
          FileUtilities.deleteDirectory(dir);
        } catch (FilesNotDeletedException e) {
          undeletedFiles.addAll(e.getFiles());
        }

        uniqueIds.remove(s);

        final TestcaseObject testcaseObject = find(s);

        if (testcaseObject != null) {
          try {
            testcaseObject.getParent().delete(testcaseObject);
          } catch (FilesNotDeletedException e) {
            undeletedFiles.addAll(e.getFiles());
          }
        }
      }

      if (!undeletedFiles.isEmpty()) {
        throw new FilesNotDeletedException(undeletedFiles);
      }
    } catch (WrongIDFileVersionException e) {
      // Ignore this
    }
  }

  /**
   * Load all testcase folders for the given template.
   * 
   * @param template the template to load
   * @param templateFolder the template folder
   * @return the loaded testcases folder
   */
  private AbstractTestcaseFolder loadTemplateEntries(final SynchronousTestcaseTemplate template,
                  final File templateFolder) {
    final TestcaseContainer service = getContainer(template.getService(), true, TestcaseConstants.TESTCASE_TYPE_SERVICE);
    final TestcaseContainer porttype = service.getContainer(template.getPorttype(), true, TestcaseConstants.TESTCASE_TYPE_PORT);
    // Only one operation folder exists per operation name within a port type. A later template
    // with the same names reuses it.
    AbstractTestcaseFolder operation = (AbstractTestcaseFolder) porttype.get(template.getOperation());

    if (operation == null) {
      operation = createTestcaseFolder(template, templateFolder);
      porttype.add(operation);
      operation2folder.put(operation.getQualifiedOperationName(), operation);
    }

    return operation;
  }

}
