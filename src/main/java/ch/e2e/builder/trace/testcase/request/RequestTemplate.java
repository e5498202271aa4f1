package ch.e2e.builder.trace.testcase.request;

import ch.e2e.builder.trace.testcase.parameter.Parameter;
import ch.e2e.builder.trace.testcase.parameter.ParameterContainer;
import ch.e2e.builder.trace.testcase.parameter.ParameterDefinitionHolder;
import ch.e2e.builder.trace.testcase.parameter.ParameterFactory;
import ch.e2e.builder.trace.testcase.parameter.RecordParameter;
import ch.e2e.builder.trace.tools.NamespacesManager;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The request part of a synchronous testcase template: the operation element
 * of a RPC request and the definitions of its parameters.
 */
public class RequestTemplate implements ParameterDefinitionHolder {

  private final NamespacesManager namespacesManager;

  private String name;

  private String namespace;

  /**
   * Kept parallel with parameterNames: the name at an index belongs to the parameter at the same
   * index. getParameter relies on this.
   */
  private final List<Parameter> parameters = new ArrayList<Parameter>();

  private final List<String> parameterNames = new ArrayList<String>();

  /**
   * Creates the request template.
   *
   * @param home the template folder, may be null
   * @param requestElement the <code>Request</code> element of the template
   * @param namespaces the <code>System/namespaces</code> element of the template
   * @param rpc whether the request is RPC encoded
   */
  public RequestTemplate(File home, Element requestElement, Element namespaces, boolean rpc) {
    namespacesManager = new NamespacesManager(home, namespaces);
    // If the template is not RPC or has no request, name and namespace stay null and there are no
    // parameters.
    Element operation = rpc && requestElement != null ? firstElement(requestElement) : null;
    if (operation != null) {
      name = operation.getNodeName();
      namespace = operation.getAttribute("namespace");
      ParameterFactory.createParameter(operation.getChildNodes(), parameters, parameterNames, false, null, this);
    }
  }

  /**
   * Returns the first child element of an element.
   *
   * @param element the parent element
   * @return the first child element, or null if there is none
   */
  static Element firstElement(Element element) {
    // Text and comment nodes, such as whitespace between tags, are skipped.
    for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof Element) {
        return (Element) child;
      }
    }
    return null;
  }

  /**
   * Returns the name of the RPC operation element.
   *
   * @return the operation name
   */
  public String getName() {
    return name;
  }

  /**
   * Returns the namespace of the RPC operation element.
   *
   * @return the operation namespace
   */
  public String getNamespace() {
    return namespace;
  }

  @Override
  public NamespacesManager getNamespacesManager() {
    return namespacesManager;
  }

  @Override
  public Parameter getParameter(String name) {
    // With a repeated name, indexOf finds the first definition.
    int index = parameterNames.indexOf(name);
    return index == -1 ? null : parameters.get(index);
  }

  @Override
  public Parameter findDefinition(String[] path) {
    ParameterContainer parameter = this;
    // Walks every path element but the last. Each one must be a ParameterContainer, and a missing
    // one ends the walk with null. For {"person", "email"}, person is looked up here and email on
    // it.
    for (int i = 0; i < path.length - 1 && parameter != null; i++) {
      parameter = (ParameterContainer) parameter.getParameter(path[i]);
    }
    // The path needs at least one name. An empty array makes this index -1 and throws.
    return parameter == null ? null : parameter.getParameter(path[path.length - 1]);
  }

  /**
   * Creates the request document of a new RPC testcase: the operation element
   * with an empty parameter for each parameter definition.
   *
   * @return the request document
   */
  public Document createEmptyRequest() {
    Document document = DomUtilities.newDocument("Request");
    Element operation = createOperationElement(document);
    for (Parameter parameter : parameters) {
      // The cast picks the RecordParameter overload; a bare null would match the Document overload
      // too. The new parameter has no parent.
      operation.appendChild(parameter.createEmptyParameter((RecordParameter) null).createParameterElement(document));
    }
    document.getDocumentElement().appendChild(operation);
    return document;
  }

  /**
   * Creates the operation element in the request file's format.
   *
   * @param document the owner document
   * @return the operation element
   */
  Element createOperationElement(Document document) {
    // Needs an RPC template, because name is only set when the constructor found an operation
    // element.
    Element operation = document.createElement(name);
    // An empty namespace is not written.
    if (namespace != null && !namespace.isEmpty()) {
      operation.setAttribute("namespace", namespace);
    }
    return operation;
  }
}
