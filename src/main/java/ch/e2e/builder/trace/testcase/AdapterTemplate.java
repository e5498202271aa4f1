/*
 * Parses an adapter template element: the id, name and package come from its attributes, and the
 * adapter type and name come from the child element that selectNode returns. The parameter
 * definitions are built from that child's own element children through ParameterFactory. The
 * template then acts as the root for looking up parameter definitions by name or path, and as the
 * factory for empty AdapterOutputs of the same shape.
 */
package ch.e2e.builder.trace.testcase;

import ch.e2e.builder.trace.testcase.parameter.Parameter;
import ch.e2e.builder.trace.testcase.parameter.ParameterContainer;
import ch.e2e.builder.trace.testcase.parameter.ParameterDefinitionHolder;
import ch.e2e.builder.trace.testcase.parameter.ParameterFactory;
import ch.e2e.builder.trace.tools.NamespacesManager;
import ch.e2e.dom.DomUtilities;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds an adapter template definition and its parameters.
 *
 */
public class AdapterTemplate implements ParameterDefinitionHolder {

  private String id;
  private String name;
  private String packageName;
  private String adapterType;
  private String adapterName;
  
  /**
   * getParameter finds a name's index in parameterNames and reads this list at that index, so the
   * two lists must stay aligned.
   */
  private List<Parameter> parameters = new ArrayList<>();
  private List<String> parameterNames = new ArrayList<>();
  private NamespacesManager namespacesManager;

  
  public AdapterTemplate(Element element, NamespacesManager namespacesManager) {
    this.namespacesManager = namespacesManager;
    
    id = element.getAttribute(AdapterOutputContainer.ATTRIBUTE_ID);
    name = element.getAttribute("name");
    packageName = element.getAttribute("package");
    
    try {
      //read the adapter element
      Element adapterElement = (Element)DomUtilities.selectNode(element, "*");
      // If XPath evaluation fails, the stack trace is printed and the fields not yet parsed stay
      // unset.
      adapterType = adapterElement.getNodeName();
      adapterName = adapterElement.getAttribute("name");
      NodeList parameterNodes = (NodeList)DomUtilities.evaluate(adapterElement, "*", XPathConstants.NODESET);
      
      ParameterFactory.createParameter(parameterNodes, parameters, parameterNames, false, null, this);
      
    } catch (XPathExpressionException e) {
      e.printStackTrace();
    }    
    
  }
  
  public String getAdapterType() {
    return adapterType;
  }
  
  public String getAdapterName() {
    return adapterName;
  }
  
  public String getId() {
    return id;
  }
  
  public String getName() {
    return name;
  }
  
  public String getPackageName() {
    return packageName;
  }
  
  public List<Parameter> getParameters() {
    return parameters;
  }
  
  @Override
  public Parameter findDefinition(String[] path) {
    ParameterContainer parameter = this;
    
    // Walks every path segment except the last through nested containers, starting at this
    // template: for {"a","b","c"} it resolves a, then b inside a, and returns c from b. An empty
    // path throws ArrayIndexOutOfBoundsException.
    for (int i = 0; i < path.length - 1; i++) {
      parameter = (ParameterContainer)parameter.getParameter(path[i]);
    }

    return parameter.getParameter(path[path.length - 1]);
  }
  
  //implements ParameterDefinitionHolder
  @Override
  public NamespacesManager getNamespacesManager() {
    return namespacesManager;
  }
  
  @Override
  public Parameter getParameter(String name) {
    // An unknown name gives index -1, so get throws IndexOutOfBoundsException instead of returning
    // null.
    int index = parameterNames.indexOf(name);
    return parameters.get(index);
  }
  
  public AdapterOutput createAdapterOutput() {
    return new AdapterOutput(this);
  }
  
  @Override
  public String toString() {
    return name + " [" + packageName + "]";
  }
  
  @Override
  public boolean equals(Object obj) {
    // Templates are equal when their id attributes match, regardless of their parameters.
    return obj instanceof AdapterTemplate ? id.equals(((AdapterTemplate)obj).id) : false;
  }
  
  @Override
  public int hashCode() {
    return id.hashCode();
  }
  
}
