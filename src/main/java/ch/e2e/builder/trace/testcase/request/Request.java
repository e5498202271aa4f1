package ch.e2e.builder.trace.testcase.request;

import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.AdapterOutputContainer;
import ch.e2e.builder.trace.testcase.AdapterOutputContainerList;
import ch.e2e.builder.trace.testcase.parameter.Parameter;
import ch.e2e.builder.trace.testcase.parameter.ParameterContainer;
import ch.e2e.builder.trace.testcase.parameter.ParameterFactory;
import ch.e2e.builder.trace.testcase.parameter.RecordParameter;
import ch.e2e.builder.trace.testcase.response.TraceContainer;
import ch.e2e.builder.trace.tools.NamespacesManager;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * The request of a synchronous testcase: the parameters of a RPC request read
 * from the request file, or the request document of a document style request.
 */
public class Request implements ParameterContainer {

  private static final String BRIDGE_NS = "http://e2e.ch/bridge";

  private File requestFile;

  private File adapterOutputsFile;

  private RequestTemplate template;

  private boolean rpc;

  private final List<Parameter> parameters = new ArrayList<Parameter>();

  private final List<String> parameterNames = new ArrayList<String>();

  /** The request file's document as the parameters were read or last written. */
  private Document saved;

  /**
   * Reads the request from the request file.
   *
   * @param requestFile the request file
   * @param adapterOutputsFile the adapter outputs file
   * @param template the request template
   * @param rpc whether the request is RPC encoded
   * @throws IOException if the request file cannot be read
   * @throws SAXException if the request file is not well-formed
   * @throws ParserConfigurationException if no parser can be created
   */
  public Request(File requestFile, File adapterOutputsFile, RequestTemplate template, boolean rpc)
          throws IOException, SAXException, ParserConfigurationException {
    this.requestFile = requestFile;
    this.adapterOutputsFile = adapterOutputsFile;
    this.rpc = rpc;
    reload(DomUtilities.parse(requestFile, false, false).getDocumentElement(), template);
  }

  /**
   * Reads the parameters again from a request root element.
   *
   * @param root the root element of a request file
   * @param template the request template
   */
  public void reload(Element root, RequestTemplate template) {
    this.template = template;
    parameters.clear();
    parameterNames.clear();
    Element operation = rpc ? RequestTemplate.firstElement(root) : null;
    if (operation != null) {
      ParameterFactory.createParameter(operation.getChildNodes(), parameters, parameterNames, false, null, template);
    }
    saved = rpc ? createParameterDocument() : null;
  }

  /**
   * Takes over a new template, e.g. after a new import of the WSDL.
   *
   * @param template the new request template
   * @param rpc whether the request is RPC encoded
   */
  public void update(RequestTemplate template, boolean rpc) {
    Element root = this.rpc ? createParameterDocument().getDocumentElement() : null;
    this.rpc = rpc;
    if (root == null) {
      this.template = template;
    } else {
      reload(root, template);
    }
  }

  public NamespacesManager getNamespacesManager() {
    return template.getNamespacesManager();
  }

  public File getRequestFile() {
    return requestFile;
  }

  public void setRequestFile(File requestFile) {
    this.requestFile = requestFile;
  }

  public void setAdapterOutputsFile(File adapterOutputsFile) {
    this.adapterOutputsFile = adapterOutputsFile;
  }

  @Override
  public Parameter getParameter(String name) {
    int index = parameterNames.indexOf(name);
    return index == -1 ? null : parameters.get(index);
  }

  /**
   * Indicates whether the parameters were changed since the request was read or last written.
   *
   * @return true if a parameter was changed
   */
  private boolean isChanged() {
    return !createParameterDocument().isEqualNode(saved);
  }

  /**
   * Writes the parameters of a RPC request to the request file.
   *
   * @param forced whether the file is written although nothing changed
   * @throws TransformerException if the document cannot be written
   * @throws IOException if the file cannot be written
   */
  public void save(boolean forced) throws TransformerException, IOException {
    if (rpc && (forced || isChanged())) {
      Document document = createParameterDocument();
      DomUtilities.serialize(requestFile, document, true);
      saved = document;
    }
  }

  /**
   * Creates the SOAP envelope of this request: the trace settings and the adapter
   * outputs of the testcase in the header, the request in the body.
   *
   * @param testcase the testcase
   * @return the SOAP envelope
   * @throws IOException if the request file cannot be read
   * @throws SAXException if the request file is not well-formed
   * @throws ParserConfigurationException if no parser can be created
   */
  public Document createRequestDocument(AbstractSynchronousTestcase testcase)
          throws IOException, SAXException, ParserConfigurationException {
    NamespacesManager namespacesManager = getNamespacesManager();
    String envelopeUri = namespacesManager.getSoapEnvelopeNamespaceUri();
    Document document = DomUtilities.newDocument();
    Element envelope = document.createElementNS(envelopeUri, "env:Envelope");
    document.appendChild(envelope);
    Set<String> namespaces = new HashSet<String>();

    Element header = document.createElementNS(envelopeUri, "env:Header");
    header.appendChild(testcase.getTraceSettings().createTraceElement(document));
    Element mock = document.createElementNS(BRIDGE_NS, "bridge:Mock");
    for (AdapterOutputContainer container : new AdapterOutputContainerList(testcase)) {
      DocumentFragment outputs = container.isUse() ? container.createAdapterOutputSoapElements(document) : null;
      if (outputs != null) {
        mock.appendChild(outputs);
        namespaces.addAll(container.getNamespaces());
      }
    }
    if (mock.hasChildNodes()) {
      header.appendChild(mock);
    }
    envelope.appendChild(header);

    Element body = document.createElementNS(envelopeUri, "env:Body");
    if (rpc) {
      body.appendChild(createOperation(document, namespaces));
    } else {
      body.appendChild(document.importNode(readRequestRoot(), true));
    }
    envelope.appendChild(body);

    envelope.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:env", envelopeUri);
    envelope.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:bridge", BRIDGE_NS);
    envelope.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:xsd", XMLConstants.W3C_XML_SCHEMA_NS_URI);
    envelope.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:xsi", XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI);
    envelope.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:soapenc", namespacesManager.getSoapEncodingNamespaceUri());
    for (String namespace : namespaces) {
      envelope.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, namespacesManager.getXmlnsPrefix(namespace), namespace);
    }
    return document;
  }

  /**
   * Fills the request as written to the trace folder of a RPC testcase; the
   * parameters are handed to the trace container as IO entries.
   *
   * @param root the root element to fill
   * @param testcase the testcase
   * @param traceContainer the trace container
   */
  public void fillRequestRoot(Element root, AbstractSynchronousTestcase testcase, TraceContainer traceContainer) {
    Element operation = createOperation(root.getOwnerDocument(), new HashSet<String>());
    root.appendChild(operation);
    for (Node child = operation.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof Element) {
        traceContainer.addIOEntry((Element) child, "REQUEST");
      }
    }
  }

  /**
   * Fills the request as written to the trace folder of a document style testcase.
   *
   * @param root the root element to fill
   * @param testcase the testcase
   * @throws IOException if the request file cannot be read
   * @throws SAXException if the request file is not well-formed
   * @throws ParserConfigurationException if no parser can be created
   */
  public void fillDocumentEncodedRequestRoot(Element root, AbstractSynchronousTestcase testcase)
          throws IOException, SAXException, ParserConfigurationException {
    root.appendChild(root.getOwnerDocument().importNode(readRequestRoot(), true));
  }

  /**
   * Creates the RPC operation element with the SOAP elements of the parameters.
   *
   * @param document the owner document
   * @param namespaces collects the namespaces of the parameters
   * @return the operation element
   */
  private Element createOperation(Document document, Set<String> namespaces) {
    String namespace = template.getNamespace();
    Element operation;
    if (namespace == null || namespace.isEmpty()) {
      operation = document.createElement(template.getName());
    } else {
      operation = document.createElementNS(namespace, getNamespacesManager().getPrefix(namespace) + ':' + template.getName());
      namespaces.add(namespace);
    }
    for (Parameter parameter : parameters) {
      if (parameter instanceof RecordParameter) {
        namespaces.addAll(((RecordParameter) parameter).getNamespaces());
      }
    }
    ParameterFactory.appendSOAPChilds(parameters, operation, document);
    return operation;
  }

  /**
   * Creates the request file's document from the parameters.
   *
   * @return the request document
   */
  private Document createParameterDocument() {
    Document document = DomUtilities.newDocument("Request");
    Element operation = template.createOperationElement(document);
    for (Parameter parameter : parameters) {
      operation.appendChild(parameter.createParameterElement(document));
    }
    document.getDocumentElement().appendChild(operation);
    return document;
  }

  private Element readRequestRoot() throws IOException, SAXException, ParserConfigurationException {
    return DomUtilities.parse(requestFile, false, false).getDocumentElement();
  }
}
