/*
 * Holds the AdapterOutput list of one adapter described by an AdapterTemplateInfo, together with a
 * use flag and a changed flag that records edits. When asked, the constructor fills the list from
 * the Adapter element with a matching id in the testcase's adapter outputs file. Each parsed
 * output needs the template, which is read on first use from an entry of the zipped adapter
 * templates file and then cached. Each add, insert, remove and clear keeps each output's container
 * reference in step and marks the container changed. Serialization writes an Adapter element with
 * id, name, package and use attributes, or nothing while the container counts as empty.
 */
package ch.e2e.builder.trace.testcase;

import ch.e2e.builder.trace.tools.NamespacesManager;
import ch.e2e.builder.trace.tools.TraceTools;
import ch.e2e.dom.DomUtilities;
import ch.e2e.io.ZipUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * <p>Container class for the adapter outputs of one adapter.</p>
 *
 */
public class AdapterOutputContainer implements ch.e2e.swing.TreeObject {

  //XML element names
  public static final String ELEMENT_NAME = "Adapter";

  //XML attribute names
  public static final String ATTRIBUTE_ID = "id";
  private static final String ATTRIBUTE_NAME = "name";
  private static final String ATTRIBUTE_PACKAGE = "package";
  private static final String ATTRIBUTE_USE = "use";

  /**
   * Null until getAdapterTemplate loads it or the copy constructor shares another container's
   * instance; isEmpty treats null as empty.
   */
  private AdapterTemplate adapterTemplate;
  private List<AdapterOutput> adapterOutputs;
  // The container usage flag.
  private boolean use = false;
  /**
   * Set by any list edit or by a real change of the use flag and never reset in this class;
   * isChanged also asks each output.
   */
  private boolean changed = false;

  private final AdapterTemplateInfo adapterInfo;
  private final File adapterTemplatesFile;
  private final NamespacesManager namespaceManager;


  /**
   * The adapter template of the container is loaded lazily by {@link #getAdapterTemplate()}.
   */
  public AdapterOutputContainer(AdapterTemplateInfo adapterInfo, AbstractSynchronousTestcase testcase, boolean readOutputsFile) throws IOException, SAXException, ParserConfigurationException {
    this.adapterInfo = adapterInfo;
    // Only the path to the templates archive in the testcase's adapter info home is kept here; the
    // archive is opened when the template is first needed.
    adapterTemplatesFile = new File(testcase.getAdapterInfoHome(), TraceTools.ADAPTER_TEMPLATES_FILENAME + TraceTools.ZIPFILE_EXTENSION);
    namespaceManager = testcase.getRequest().getNamespacesManager();

    adapterOutputs = new ArrayList<>();

    if (readOutputsFile) {
      // Outputs are read only when the caller asks; otherwise the container starts with no outputs
      // and use false.
      readAdapterOutputs(testcase.getAdapterOutputsFile());
    }
  }

  private AdapterOutputContainer(AdapterOutputContainer adapterOutputContainer) {
    adapterInfo = adapterOutputContainer.adapterInfo;
    adapterTemplatesFile = adapterOutputContainer.adapterTemplatesFile;
    adapterTemplate = adapterOutputContainer.adapterTemplate;
    // Outputs are copied one by one through addAdapterOutput, which points them at this copy and
    // sets changed whenever at least one output exists; the source's changed flag is not copied.
    adapterOutputs = new ArrayList<>(adapterOutputContainer.adapterOutputs.size());
    use = adapterOutputContainer.use;
    namespaceManager = adapterOutputContainer.namespaceManager;
    //copy adapter outputs
    for (AdapterOutput adapterOutput : adapterOutputContainer.adapterOutputs) {
      addAdapterOutput(adapterOutput.copy());
    }
  }

  public AdapterOutputContainer copy() {
    return new AdapterOutputContainer(this);
  }

  public boolean isUse() {
    return use;
  }

  public void setUse(boolean use) {
    // Marks the container changed only when the value actually flips, e.g. true to false, and
    // never clears an earlier change.
    changed |= this.use != use;
    this.use = use;
  }

  public boolean isChanged() {
    // The container's own flag is checked first; when it is false, any changed output makes the
    // result true.
    if (!changed) {
      for (AdapterOutput adapterOutput : adapterOutputs) {
        if (adapterOutput.isChanged()) {
          return true;
        }
      }
    }
    return changed;
  }

  /**
   * Adds a new empty AdapterOutput created from the adapter template.
   * @return the new AdapterOutput, or null if it was not added.
   */
  public AdapterOutput addAdapterOutput() {
    // Loads the template if needed, so this can throw IllegalStateException when the templates
    // archive cannot be read.
    return addAdapterOutput(getAdapterTemplate().createAdapterOutput());
  }

  public AdapterOutput addAdapterOutput(AdapterOutput adapterOutput) {
    // ArrayList.add returns true here, so the output gets this container and the container is
    // marked changed.
    boolean added = adapterOutputs.add(adapterOutput);
    if (added) {
      changed = true;
      adapterOutput.setContainer(this);
    }
    return added ? adapterOutput : null;
  }

  public AdapterOutput addAdapterOutput(int index, AdapterOutput adapterOutput) {
    // The index must lie between 0 and the current size, or ArrayList throws
    // IndexOutOfBoundsException.
    adapterOutput.setContainer(this);
    adapterOutputs.add(index, adapterOutput);
    changed = true;
    return adapterOutput;
  }

  public AdapterOutput removeAdapterOutput(AdapterOutput adapterOutput) {
    boolean removed = adapterOutputs.remove(adapterOutput);
    if (removed) {
      changed = true;
      adapterOutput.setContainer(null);
      // Removing the last output also switches use off, so removal never leaves an empty container
      // marked for use.
      if (adapterOutputs.isEmpty()) {
        use = false;
      }
    }
    return removed ? adapterOutput : null;
  }

  public void clear() {
    // Each output's back-reference is cleared before the list is emptied; changed is set and use
    // switched off even if the list was already empty.
    for (AdapterOutput adapterOutput : adapterOutputs) {
      adapterOutput.setContainer(null);
    }
    adapterOutputs.clear();
    changed = true;
    use = false;
  }

  public AdapterOutput copyAndAddAdapterOutput(AdapterOutput adapterOutput) {
    // The copy goes right after the original, so index 2 gives position 3; an output not in the
    // list gives -1, so the copy goes to the front.
    int index = getIndexOfChild(adapterOutput);
    return addAdapterOutput(index + 1, new AdapterOutput(adapterOutput));
  }

  public String getId() {
    return adapterInfo.getId();
  }

  public String getName() {
    return adapterInfo.getName();
  }

  public String getPackageName() {
    return adapterInfo.getPackage();
  }

  public String getAdapterName() {
    return getAdapterTemplate().getAdapterName();
  }

  public String getAdapterType() {
    return adapterInfo.getType();
  }

  /**
   * @return the adapter template.
   * @throws IllegalStateException if it can't be loaded.
   */
  public AdapterTemplate getAdapterTemplate() {

    // Loaded from the archive entry named by the info's file id and then cached; any failure is
    // wrapped in IllegalStateException, and the next call tries again.
    if (adapterTemplate == null) {
      try {
        Document templateDoc = ZipUtilities.getZippedDocumentFromFile(adapterTemplatesFile, adapterInfo.getFileId(), false, false);
        adapterTemplate = new AdapterTemplate(templateDoc.getDocumentElement(), namespaceManager);
      } catch (Exception e) {
        throw new IllegalStateException("Cannot load the adapter template " + adapterInfo.getFileId(), e);
      }
    }
    return adapterTemplate;
  }

  /**
   * The collection of all namespaces.
   * @return An unmodifiable collection of all namespaces used in the adapter outputs.
   */
  public Collection<String> getNamespaces() {
    Set<String> namespaces = new HashSet<>();
    for (AdapterOutput adapterOutput : adapterOutputs) {
      namespaces.addAll(adapterOutput.getNamespaces());
    }
    return Collections.unmodifiableCollection(namespaces);
  }

  public Element createAdapterOutputContainerElement(Document document) {
    Element element = null;
    // Returns null while isEmpty is true; AdapterOutputContainerList skips such nulls when
    // building its document.
    if (!isEmpty()) {
      element = document.createElement(ELEMENT_NAME);
      element.setAttribute(ATTRIBUTE_ID, getId());
      element.setAttribute(ATTRIBUTE_NAME, getName());
      element.setAttribute(ATTRIBUTE_PACKAGE, getPackageName());
      element.setAttribute(ATTRIBUTE_USE, String.valueOf(use));

      element.appendChild(createAdapterOutputElements(document));
    }
    return element;
  }

  public boolean isEmpty() {
    // Counts as empty when the template has not been loaded, whatever the list holds, as well as
    // when there are no outputs.
    return adapterTemplate == null || adapterOutputs.isEmpty();
  }

  public DocumentFragment createAdapterOutputElements(Document document) {
    DocumentFragment fragment = document.createDocumentFragment();
    for (AdapterOutput adapterOutput : adapterOutputs) {
      fragment.appendChild(adapterOutput.createAdapterOutputElement(document));
    }

    return fragment;
  }
  
  public DocumentFragment createAdapterOutputSoapElements(Document document) {
    // Unlike createAdapterOutputElements, this returns null rather than an empty fragment when
    // there are no outputs, so callers must check for null.
    DocumentFragment fragment = null;
    if (!adapterOutputs.isEmpty()) {
      fragment = document.createDocumentFragment();
      for (AdapterOutput adapterOutput : adapterOutputs) {
        fragment.appendChild(adapterOutput.createAdapterOutputSoapElement(document)); 
      }      
    }
    
    return fragment;
  }

  private void parse(Element element) {
    try {
      // The use attribute defaults to false when it is missing; each element child is then parsed
      // as one output against the template, which is loaded if needed.
      use = DomUtilities.getBoolean(element, ATTRIBUTE_USE, false);
      NodeList nodes = (NodeList) DomUtilities.evaluate(element, "*", XPathConstants.NODESET);
      int length = nodes.getLength();
      for (int i = 0; i < length; i++) {
        addAdapterOutput(new AdapterOutput((Element) nodes.item(i), getAdapterTemplate()));
      }
    } catch (XPathExpressionException e) {
      e.printStackTrace();
    }

  }


  //tree data items

  public Object getChild(int index) {
    return adapterOutputs.get(index);
  }

  public int getChildCount() {
    return adapterOutputs.size();
  }

  public int getIndexOfChild(Object adapterOutput) {
    return adapterOutputs.indexOf(adapterOutput);
  }

  public boolean isLeaf() {
    return adapterOutputs.isEmpty();
  }

  public int getType() {
    return 0;
  }

  @Override
  public String toString() {
    return adapterInfo.toString();
  }

  @Override
  public boolean equals(Object obj) {
    // Equality and hashing use only the adapter id from the info, so two containers for the same
    // adapter are equal whatever outputs they hold.
    return obj instanceof AdapterOutputContainer ? getId().equals(((AdapterOutputContainer) obj).getId()) : false;
  }

  @Override
  public int hashCode() {
    return getId().hashCode();
  }

  //compare with another AdapterOutputContainer.  Return true if they are different.
  public boolean differsFrom(AdapterOutputContainer other) {
    //changed flags are ignored when comparing two testcases
    int childCount = getChildCount();
    // Containers differ when use or the output count differs; otherwise outputs are compared by
    // position until the first difference.
    boolean differs = use != other.use || childCount != other.getChildCount();
    for (int i = 0; !differs && i < childCount; i++) {
      differs = adapterOutputs.get(i).differsFrom(other.adapterOutputs.get(i));
    }
    return differs;
  }


  /**
   * Reads the outputs of this adapter from the testcase's adapter outputs file, if the file is readable.
   * @param adapterOutputsFile The adapter outputs file.
   */
  private void readAdapterOutputs(File adapterOutputsFile) throws ParserConfigurationException, SAXException, IOException {
    if (adapterOutputsFile.canRead()) {
      Element root;
      // The file is read as UTF-8, and the reader is closed before the DOM is walked.
      try (InputStreamReader in = new InputStreamReader(new FileInputStream(adapterOutputsFile), "UTF-8")) {
        root = DomUtilities.parse(in, false, false, false).getDocumentElement();
      }
      NodeList adapterOutputContainerElements = root.getElementsByTagName(ELEMENT_NAME);
      int length = adapterOutputContainerElements.getLength();
      for (int i = 0; i < length; i++) {
        Element element = (Element)adapterOutputContainerElements.item(i);
        String id = element.getAttribute(ATTRIBUTE_ID);
        // Every Adapter element with a matching id is parsed, and its outputs are appended to
        // those already read; a missing or unreadable file leaves the container empty.
        if (id.equals(adapterInfo.getId())) {
          parse(element);
        }
      }
    }
  }

}
