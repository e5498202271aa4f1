/*
 * Keeps one AdapterOutputContainer for each adapter listed in the testcase's adapter template ids
 * file, ordered by ContainerComparator. Construction reads that file and creates the containers,
 * optionally letting each one read its saved outputs. save writes all non-empty containers into
 * the testcase's adapter outputs file, or leaves no file when there is nothing to write.
 */
package ch.e2e.builder.trace.testcase;

import ch.e2e.builder.trace.tools.TraceTools;
import ch.e2e.dom.DomUtilities;

import com.jidesoft.utils.SortedList;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AdapterOutputContainerList extends SortedList<AdapterOutputContainer> {

  private final boolean readOutputsFile;
  private AbstractSynchronousTestcase testcase;

  public AdapterOutputContainerList(AbstractSynchronousTestcase testcase, boolean readOutputsFile) {
    // The list starts empty and is kept sorted case-insensitively by each container's text, which
    // is the info's "type: name [package]".
    super(new ArrayList<>(), new ContainerComparator());
    this.readOutputsFile = readOutputsFile;
    setTestcase(testcase, readOutputsFile);
  }
  
  public AdapterOutputContainerList(AbstractSynchronousTestcase testcase) {
    this(testcase, true);
  }
  
  public boolean isReadOutputsFile() {
    return readOutputsFile;
  }

  private void setTestcase(AbstractSynchronousTestcase testcase, boolean readOutputsFile) {
    this.testcase = testcase;

    // Clearing first means the list holds only containers for the given testcase; a missing ids
    // file leaves it empty.
    clear();

    File adapterInfos = new File(testcase.getAdapterInfoHome(), TraceTools.ADAPTER_TEMPLATE_IDS);
    if (adapterInfos.exists()) {
      try {
        Document adapterInfosDocument = DomUtilities.parse(adapterInfos, false, false, false);
        NodeList infoElements = adapterInfosDocument.getDocumentElement().getElementsByTagName("UniqueId");
        int length = infoElements.getLength();
        for (int i = 0; i < length; i++) {
          // Each UniqueId element yields one container; any failure, including a failed read of
          // saved outputs, aborts the whole load with an IllegalStateException.
          add(new AdapterOutputContainer(new AdapterTemplateInfo((Element)infoElements.item(i)), testcase, readOutputsFile));
        }
      }
      catch (Exception e) {
        throw new IllegalStateException("Cannot load the adapter outputs of " + testcase.getName(), e);
      }
    }

  }


  public void save() throws TransformerException, IOException {
    // The old file is deleted before writing, so when every container is empty the testcase ends
    // up with no outputs file at all.
    testcase.getAdapterOutputsFile().delete();
    if (!isEmpty()) {
      DomUtilities.serialize(testcase.getAdapterOutputsFile(), createAdapterOutputsDocument(), true);
    }
  }

  @Override
  public boolean isEmpty() {
    // The list counts as empty when it has no containers or when every container is empty; with
    // three containers where only the second has outputs, the loop stops at index 1 and returns
    // false.
    boolean result = super.isEmpty();
    if (!result) {
      result = true;
      for (int i = 0, length = size(); i < length && result; i++) {
        result = get(i).isEmpty();
      }
    }
    return result;
  }

  private Document createAdapterOutputsDocument() {
    Document document = DomUtilities.newDocument("AdapterOutputs");
    Element root = document.getDocumentElement();

    for (AdapterOutputContainer adapterOutputContainer : this) {
      Element element = adapterOutputContainer.createAdapterOutputContainerElement(document);
      if (element != null) {
        root.appendChild(element);
      }
    }

    return document;
  }


  private static class ContainerComparator implements Comparator<AdapterOutputContainer> {
    @Override
    public int compare(AdapterOutputContainer o1, AdapterOutputContainer o2) {
      return o1.toString().compareToIgnoreCase(o2.toString());
    }
  }

}
