/*
 * Holds one set of parameter values for an adapter, built by parsing the child elements of an XML
 * element, by creating one empty parameter per parameter of an AdapterTemplate, or by copying
 * another instance. The template is shared rather than copied, and it supplies the id and adapter
 * type used when the output is written back to XML. The output can be written as a plain element
 * or as a SOAP-style element with a nested output element. AdapterOutputContainer sets and clears
 * the container back-reference as outputs are added or removed. The tree methods expose the
 * parameters as children in list order.
 */
package ch.e2e.builder.trace.testcase;

import ch.e2e.builder.trace.testcase.parameter.Parameter;
import ch.e2e.builder.trace.testcase.parameter.ParameterFactory;
import ch.e2e.builder.trace.testcase.parameter.RecordParameter;
import ch.e2e.builder.trace.testcase.uml.UmlObjectTypes;
import ch.e2e.dom.DomUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AdapterOutput implements ch.e2e.swing.TreeObject {

  private AdapterOutputContainer container;
  private AdapterTemplate adapterTemplate;
  private List<Parameter> parameters = new ArrayList<>();

  public AdapterOutput(Element element, AdapterTemplate adapterTemplate) {
    this.adapterTemplate = adapterTemplate;
    try {
      // Each element child becomes one parameter, and the name list passed to the factory is
      // discarded; on an XPath failure the stack trace is printed and the output is left with no
      // parameters.
      NodeList parameterNodes = (NodeList) DomUtilities.evaluate(element, "*", XPathConstants.NODESET);
      ParameterFactory.createParameter(parameterNodes, parameters, new ArrayList<>(), false, null, adapterTemplate);
    } catch (XPathExpressionException e) {
      e.printStackTrace();
    }
  }
  
  public AdapterOutput(Element element, boolean namespaceAware, AdapterTemplate adapterTemplate) {
    this.adapterTemplate = adapterTemplate;
    try {
      NodeList parameterNodes = (NodeList) DomUtilities.evaluate(element, "*", XPathConstants.NODESET);
      // Same parsing as the constructor above, except that namespaceAware is passed on to the
      // factory.
      ParameterFactory.createParameter(parameterNodes, parameters, new ArrayList<>(), false, null, adapterTemplate, namespaceAware);
    } catch (XPathExpressionException e) {
      e.printStackTrace();
    }
  }

  public AdapterOutput(AdapterTemplate adapterTemplate) {
    this.adapterTemplate = adapterTemplate;
    for (Parameter parameter : adapterTemplate.getParameters()) {
      // Each template parameter yields an empty parameter with no parent record, so the new output
      // mirrors the template's parameters in the same order.
      parameters.add(parameter.createEmptyParameter((RecordParameter) null));
    }
  }

  public AdapterOutput(AdapterOutput adapterOutput) {
    // The template is shared by reference while every parameter is copied with a null parent; the
    // container stays unset until the copy is added to one.
    adapterTemplate = adapterOutput.adapterTemplate;
    for (Parameter parameter : adapterOutput.parameters) {
      parameters.add(parameter.copy(null));
    }
  }

  public AdapterOutput copy() {
    return new AdapterOutput(this);
  }

  public AdapterTemplate getTemplate() {
    return adapterTemplate;
  }

  public AdapterOutputContainer getContainer() {
    return container;
  }

  public void setContainer(AdapterOutputContainer container) {
    this.container = container;
  }

  public boolean isChanged() {
    for (Parameter parameter : parameters) {
      if (parameter.isChanged()) {
        return true;
      }
    }

    return false;
  }

  public Element createAdapterOutputElement(Document document) {
    // The element is named after the adapter type and carries the template id in its name
    // attribute, followed by one child element per parameter in list order.
    Element element = document.createElement(getAdapterType());
    element.setAttribute("name", getId());
    for (Parameter parameter : parameters) {
      element.appendChild(parameter.createParameterElement(document));
    }
    return element;
  }
  
  public Element createAdapterOutputSoapElement(Document document) {
    Element adapterElement = document.createElement(getAdapterType());
    adapterElement.setAttribute("name", getId());
    Element outputElement = document.createElement("output");
    adapterElement.appendChild(outputElement);
    
    // The parameters are written beneath the nested output element, not directly under the adapter
    // element.
    ParameterFactory.appendSOAPChilds(parameters, outputElement, document);
    return adapterElement;
  }



  public String getId() {
    return adapterTemplate.getId();
  }

  public String getName() {
    return adapterTemplate.getName();
  }

  public String getAdapterType() {
    return adapterTemplate.getAdapterType();
  }

  public Collection<String> getNamespaces() {
    // Only record parameters contribute namespaces; the set drops duplicates and the caller gets a
    // read-only view.
    Set<String> namespaces = new HashSet<>();
    for (Parameter parameter : parameters) {
      if (parameter instanceof RecordParameter) {
        namespaces.addAll(((RecordParameter) parameter).getNamespaces());
      }
    }

    return Collections.unmodifiableCollection(namespaces);
  }

  //tree data items

  public Object getChild(int index) {
    // Throws IndexOutOfBoundsException for an index outside 0 to getChildCount() - 1.
    return parameters.get(index);
  }

  public int getChildCount() {
    return parameters.size();
  }

  public int getIndexOfChild(Object parameter) {
    // Returns -1 when the object is not one of this output's parameters.
    return parameters.indexOf(parameter);
  }

  public boolean isLeaf() {
    return parameters.isEmpty();
  }

  public int getType() {
    return UmlObjectTypes.ADAPTER;
  }


  @Override
  public String toString() {
    return getAdapterType();
  }

  //compare with another AdapterOutput.  Return true if they are different.
  public boolean differsFrom(AdapterOutput other) {
    int childCount = getChildCount();
    // Outputs differ when their parameter counts differ, e.g. 3 against 2, without any parameter
    // being compared; otherwise parameters are compared pairwise by position and the loop stops at
    // the first difference.
    boolean differs = childCount != other.getChildCount();
    for (int i = 0; !differs && i < childCount; i++) {
      differs = parameters.get(i).differsFrom(other.parameters.get(i));
    }
    return differs;
  }



}
