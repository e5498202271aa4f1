// Stand-in for the E2E Bridge runtime (the xUML runtime that runs the services the library tests) and for the
// Keycloak token service of a custom /gateway location. Plain JDK, localhost only. Every answer is computed from
// the request it receives, with no canned answers:
// - SOAP 1.1/1.2 calls: the operation's response echoes the parameters and adds their count; a bridge:Trace
//   header asks for a trace of the call (main activity: start, one action running an ActionScript statement,
//   end), a bridge:Mock header for a summary of the adapter outputs used;
// - trace control documents <trace><action>..</action>[<classifier>..</classifier>]</trace> (start, stop, status);
// - OAuth2 password grants at /keycloak/realms/PAS/protocol/openid-connect/token; calls under /gateway need a
//   bearer token issued there.
// Run: java stubs/bridge/standin/BridgeStandIn.java <port> [user=password ...]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The stand-in server: one HTTP server on 127.0.0.1 that answers SOAP calls, trace control documents and token
 * requests.
 */
public class BridgeStandIn {

  static final String BRIDGE = "http://e2e.ch/bridge";
  static final String SOAP11 = "http://schemas.xmlsoap.org/soap/envelope/";
  static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";
  static final String ENC11 = "http://schemas.xmlsoap.org/soap/encoding/";
  static final String ENC12 = "http://www.w3.org/2003/05/soap-encoding";
  static final String XSD = XMLConstants.W3C_XML_SCHEMA_NS_URI;
  static final String XSI = XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI;
  static final String XMLNS = XMLConstants.XMLNS_ATTRIBUTE_NS_URI;
  /**
   * Only this one realm's token endpoint is answered, whereas Keycloak serves the same path
   * pattern for every realm it holds.
   */
  static final String TOKEN_PATH = "/keycloak/realms/PAS/protocol/openid-connect/token";
  static final int TOKEN_SECONDS = 300;

  private final HttpServer server;
  private final Map<String, String> users;
  /** issued tokens and the time (ms) they expire */
  private final Map<String, Long> tokens = new HashMap<>();
  /** the classifiers whose tracing was started */
  private final Set<String> tracedClassifiers = new TreeSet<>();
  private final SecureRandom random = new SecureRandom();

  /** Starts the stand-in: {@code <port> [user=password ...]}. */
  public static void main(String[] args) throws IOException {
    Map<String, String> users = new HashMap<>();
    for (int i = 1; i < args.length; i++) {
      int eq = args[i].indexOf('=');
      users.put(args[i].substring(0, eq), args[i].substring(eq + 1));
    }
    BridgeStandIn standIn = new BridgeStandIn(Integer.parseInt(args[0]), users);
    System.out.println("Bridge stand-in listening on http://127.0.0.1:" + standIn.getPort());
  }

  /**
   * Starts a stand-in on 127.0.0.1.
   *
   * @param port the port, 0 for any free port
   * @param users the users (name to password) that may get a token
   */
  public BridgeStandIn(int port, Map<String, String> users) throws IOException {
    this.users = new HashMap<>(users);
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  /** Returns the port the stand-in listens on. */
  public int getPort() {
    return server.getAddress().getPort();
  }

  /** Stops the stand-in. */
  public void stop() {
    server.stop(0);
  }

  private synchronized void handle(HttpExchange exchange) throws IOException {
    try {
      String path = exchange.getRequestURI().getPath();
      byte[] body = exchange.getRequestBody().readAllBytes();
      String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
      contentType = contentType == null ? "" : contentType;
      if (!exchange.getRequestMethod().equals("POST")) {
        send(exchange, 405, "text/plain", "Only POST is answered".getBytes(StandardCharsets.UTF_8));
      } else if (path.equals(TOKEN_PATH)) {
        token(exchange, new String(body, StandardCharsets.UTF_8));
      } else if ((path.equals("/gateway") || path.startsWith("/gateway/")) && !authorized(exchange)) {
        send(exchange, 401, "text/plain", "A bearer token is needed".getBytes(StandardCharsets.UTF_8));
      } else {
        Document request = parse(body);
        Element root = request == null ? null : request.getDocumentElement();
        if (root != null && root.getNamespaceURI() == null && root.getLocalName().equals("trace")
            && (contentType.isEmpty() || contentType.startsWith("application/xml"))) {
          control(exchange, root);
        } else {
          soap(exchange, request, contentType);
        }
      }
    } catch (Exception e) {
      if (exchange.getResponseCode() == -1) {
        send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
      }
    } finally {
      exchange.close();
    }
  }

  // ---------------------------------------------------------------- OAuth2

  private void token(HttpExchange exchange, String form) throws IOException {
    Map<String, String> parameters = new HashMap<>();
    for (String pair : form.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) {
        parameters.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
      }
    }
    String user = parameters.get("username");
    String password = parameters.get("password");
    // Any grant type other than password is refused here, unlike Keycloak, which also grants
    // client_credentials, authorization_code and refresh_token requests when the client allows
    // them.
    if (!"password".equals(parameters.get("grant_type"))) {
      json(exchange, 400, "{\"error\":\"unsupported_grant_type\","
          + "\"error_description\":\"Only the password grant is supported\"}");
    } else if (parameters.get("client_id") == null) {
      json(exchange, 400, "{\"error\":\"invalid_request\",\"error_description\":\"Missing parameter: client_id\"}");
    } else if (user == null || password == null || !password.equals(users.get(user))) {
      json(exchange, 401, "{\"error\":\"invalid_grant\",\"error_description\":\"Invalid user credentials\"}");
    } else {
      byte[] bytes = new byte[24];
      random.nextBytes(bytes);
      String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
      tokens.put(token, System.currentTimeMillis() + TOKEN_SECONDS * 1000L);
      json(exchange, 200, "{\"access_token\":\"" + token + "\",\"token_type\":\"bearer\",\"expires_in\":"
          + TOKEN_SECONDS + "}");
    }
  }

  /** Checks the bearer token of a /gateway call; sets the challenge of the 401 answer if it is not good. */
  private boolean authorized(HttpExchange exchange) {
    String authorization = exchange.getRequestHeaders().getFirst("Authorization");
    String token = authorization != null && authorization.regionMatches(true, 0, "Bearer ", 0, 7)
        ? authorization.substring(7).trim() : null;
    Long expires = token == null ? null : tokens.get(token);
    if (expires != null && expires > System.currentTimeMillis()) {
      return true;
    }
    exchange.getResponseHeaders().set("WWW-Authenticate",
        "Bearer realm=\"gateway\"" + (token == null ? "" : ", error=\"invalid_token\""));
    return false;
  }

  // ---------------------------------------------------------------- trace control

  private void control(HttpExchange exchange, Element trace) throws Exception {
    String action = text(child(trace, null, "action"));
    String classifier = text(child(trace, null, "classifier"));
    Document document = newDocument();
    Element response = add(document, "Response");
    Element status = add(response, "Status");
    String error = null;
    if (!action.equals("start") && !action.equals("stop") && !action.equals("status")) {
      error = "Unknown action '" + action + "'; known actions: start, stop, status";
    } else if (classifier.isEmpty() && !action.equals("status")) {
      error = "The action '" + action + "' needs a classifier";
    } else if (classifier.isEmpty()) {
      for (String traced : tracedClassifiers) {
        add(response, "Classifier").setTextContent(traced);
      }
    } else {
      if (action.equals("start")) {
        tracedClassifiers.add(classifier);
      } else if (action.equals("stop")) {
        tracedClassifiers.remove(classifier);
      }
      add(response, "Classifier").setTextContent(classifier);
      add(response, "AtWork").setTextContent(String.valueOf(tracedClassifiers.contains(classifier)));
    }
    status.setTextContent(error == null ? "OK" : "ERROR");
    if (error != null) {
      add(response, "Error").setTextContent(error);
    }
    send(exchange, 200, "application/xml; charset=utf-8", serialize(document));
  }

  // ---------------------------------------------------------------- SOAP

  private void soap(HttpExchange exchange, Document request, String contentType) throws Exception {
    long start = System.currentTimeMillis();
    Element envelope = request == null ? null : request.getDocumentElement();
    String soapNs = envelope == null ? null : envelope.getNamespaceURI();
    if (envelope == null || !envelope.getLocalName().equals("Envelope")
        || !SOAP11.equals(soapNs) && !SOAP12.equals(soapNs)) {
      soapNs = contentType.startsWith("application/soap+xml") ? SOAP12 : SOAP11;
      fault(exchange, soapNs, request == null ? "The request is not XML" : "The request is not a SOAP envelope");
      return;
    }
    Element body = child(envelope, soapNs, "Body");
    Element operation = body == null ? null : firstElement(body);
    if (operation == null) {
      fault(exchange, soapNs, "The SOAP body holds no element");
      return;
    }
    Element header = child(envelope, soapNs, "Header");
    Element traceRequest = header == null ? null : child(header, BRIDGE, "Trace");
    Element mockRequest = header == null ? null : child(header, BRIDGE, "Mock");

    Document document = newDocument();
    Element responseEnvelope = document.createElementNS(soapNs, "env:Envelope");
    document.appendChild(responseEnvelope);
    declareNamespaces(responseEnvelope, operation, soapNs);
    Element responseHeader = document.createElementNS(soapNs, "env:Header");
    Element responseBody = document.createElementNS(soapNs, "env:Body");

    // the response: the parameters echoed, and their count
    List<Element> parameters = childElements(operation);
    String prefix = operation.getPrefix();
    Element result = document.createElementNS(operation.getNamespaceURI(),
        (prefix == null ? "" : prefix + ':') + operation.getLocalName() + "Response");
    for (Element parameter : parameters) {
      result.appendChild(document.importNode(parameter, true));
    }
    Element count = add(result, "count");
    count.setAttributeNS(XSI, "xsi:type", "xsd:integer");
    count.setTextContent(String.valueOf(parameters.size()));
    responseBody.appendChild(result);

    List<Element> usedMocks = new ArrayList<>();
    Element mockInfo = mockRequest == null ? null : mockInfo(document, mockRequest, usedMocks);
    String level = traceRequest == null ? "None" : traceRequest.getAttribute("level");
    if (!level.isEmpty() && !level.equals("None")) {
      Element trace = document.createElementNS(BRIDGE, "bridge:Trace");
      trace.setAttribute("level", level);
      responseHeader.appendChild(trace);
      trace(trace, traceRequest, operation, result, usedMocks, start);
    }
    if (mockInfo != null) {
      responseHeader.appendChild(mockInfo);
    }
    if (responseHeader.hasChildNodes()) {
      responseEnvelope.appendChild(responseHeader);
    }
    responseEnvelope.appendChild(responseBody);
    send(exchange, 200, (soapNs.equals(SOAP12) ? "application/soap+xml" : "text/xml") + "; charset=utf-8",
        serialize(document));
  }

  /**
   * The mock summary: each adapter is called once per request, so the first output of an adapter (type and
   * name) that holds an output element is used; every other output gets an error.
   */
  private Element mockInfo(Document document, Element mockRequest, List<Element> usedMocks) {
    Element mock = document.createElementNS(BRIDGE, "bridge:Mock");
    Set<String> adapters = new HashSet<>();
    List<Element> outputs = childElements(mockRequest);
    for (int i = 0; i < outputs.size(); i++) {
      Element output = outputs.get(i);
      String component = output.getLocalName() + " " + output.getAttribute("name");
      String error = null;
      int code = 0;
      if (child(output, null, "output") == null) {
        code = 1;
        error = "Adapter output " + (i + 1) + " of " + component + " holds no output element";
      } else if (!adapters.add(component)) {
        code = 2;
        error = "Adapter output " + (i + 1) + " not used: " + component + " is called once per request";
      } else {
        usedMocks.add(output);
      }
      if (error != null) {
        Element errorElement = document.createElementNS(BRIDGE, "bridge:Error");
        errorElement.setAttribute("code", String.valueOf(code));
        errorElement.setAttribute("component", component);
        errorElement.setTextContent(error);
        mock.appendChild(errorElement);
      }
    }
    Element summary = document.createElementNS(BRIDGE, "bridge:Summary");
    summary.setAttribute("mockups", String.valueOf(outputs.size()));
    summary.setAttribute("mockupsUsed", String.valueOf(usedMocks.size()));
    summary.setTextContent(usedMocks.size() + " of " + outputs.size() + " adapter outputs used");
    mock.insertBefore(summary, mock.getFirstChild());
    return mock;
  }

  /**
   * Fills the trace of the call: the operation's main activity with a start node, the activity "countParameters"
   * (the mocked adapters it calls, its pins at level Full, and an action state running the ActionScript statement
   * {@code set count = count(<parameters>)}), and an end node. maxSize is the number of items an array keeps.
   * An activity missing from a given InspectionList is traced without pins, or left empty if ignoreAll="true".
   */
  private void trace(Element trace, Element traceRequest, Element operation, Element result,
      List<Element> usedMocks, long start) {
    int maxSize;
    try {
      maxSize = Integer.parseInt(traceRequest.getAttribute("maxSize"));
    } catch (NumberFormatException e) {
      maxSize = 0;
    }
    String flowId = "urn:" + operation.getLocalName();
    String actionId = flowId + ".countParameters";
    Element inspectionList = child(traceRequest, BRIDGE, "InspectionList");
    boolean inspected = inspectionList == null;
    for (Element activity : inspectionList == null ? List.<Element>of() : childElements(inspectionList)) {
      inspected |= text(activity).equals(actionId);
    }
    boolean ignored = !inspected && inspectionList.getAttribute("ignoreAll").equals("true");
    boolean pins = inspected && traceRequest.getAttribute("level").equals("Full");
    List<Element> parameters = childElements(operation);
    Element count = childElements(result).get(parameters.size());
    long stop = System.currentTimeMillis();

    Element flow = node(trace, "genericFlow", flowId, start, stop);
    values(add(flow, "input"), parameters, null, maxSize);
    node(flow, "activity", "-", start, start);
    Element activity = node(flow, "activity", actionId, start, stop);
    if (!ignored) {
      for (Element mock : usedMocks) {
        Element adapter = node(activity, mock.getLocalName(), mock.getAttribute("name"), start, start);
        adapter.setAttribute("mockup", "true");
        values(add(adapter, "output"), childElements(child(mock, null, "output")), null, maxSize);
      }
      for (Element parameter : pins ? parameters : List.<Element>of()) {
        Element pin = add(activity, "inputPin");
        pin.setAttribute("name", parameter.getLocalName());
        String name = parameter.getLocalName();
        values(add(pin, "output"), List.of(parameter), name + "..." + name, maxSize);
      }
      Element action = node(activity, "actionState", "countParameters", start, stop);
      values(add(action, "input"), parameters, null, maxSize);
      values(add(action, "output"), List.of(count), null, maxSize);
      Element set = add(node(action, "transformerFlow", "countParameters", start, stop), "set");
      values(add(set, "output"), List.of(count), null, maxSize);
      Element function = add(set, "function");
      function.setAttribute("name", "count");
      values(add(function, "input"), parameters, null, maxSize);
      if (pins) {
        Element pin = add(activity, "outputPin");
        pin.setAttribute("name", "count");
        values(add(pin, "output"), List.of(count), "count...count", maxSize);
      }
    }
    node(flow, "activity", "-", stop, stop);
    values(add(flow, "output"), childElements(result), null, maxSize);
  }

  /** Adds a trace node with a name and its start and stop time (ms). */
  private static Element node(Element parent, String type, String name, long start, long stop) {
    Element node = add(parent, type);
    node.setAttribute("name", name);
    add(node, "startTime").setAttribute("value", String.valueOf(start));
    add(node, "stopTime").setAttribute("value", String.valueOf(stop));
    return node;
  }

  /** Adds copies of values to a trace element (renamed if a name is given), arrays cut to maxSize items. */
  private static void values(Element parent, List<Element> values, String name, int maxSize) {
    Document document = parent.getOwnerDocument();
    for (Element value : values) {
      Element copy = (Element) document.importNode(value, true);
      if (name != null) {
        copy = (Element) document.renameNode(copy, null, name);
      }
      truncate(copy, maxSize);
      parent.appendChild(copy);
    }
  }

  /**
   * Cuts an array (xsi:type soapenc:Array) with more than maxSize items to its first and its last maxSize - 1
   * items and marks it bridge:truncated="true"; maxSize 0 or less keeps all.
   */
  private static void truncate(Element value, int maxSize) {
    List<Element> items = childElements(value);
    if (maxSize > 0 && items.size() > maxSize && value.getAttributeNS(XSI, "type").endsWith(":Array")) {
      for (Element item : items.subList(1, items.size() - maxSize + 1)) {
        value.removeChild(item);
      }
      value.setAttributeNS(BRIDGE, "bridge:truncated", "true");
      items = childElements(value);
    }
    for (Element item : items) {
      truncate(item, maxSize);
    }
  }

  private void fault(HttpExchange exchange, String soapNs, String reason) throws Exception {
    Document document = newDocument();
    Element envelope = document.createElementNS(soapNs, "env:Envelope");
    document.appendChild(envelope);
    envelope.setAttributeNS(XMLNS, "xmlns:env", soapNs);
    Element fault = document.createElementNS(soapNs, "env:Fault");
    envelope.appendChild(document.createElementNS(soapNs, "env:Body")).appendChild(fault);
    if (soapNs.equals(SOAP12)) {
      Element code = (Element) fault.appendChild(document.createElementNS(soapNs, "env:Code"));
      code.appendChild(document.createElementNS(soapNs, "env:Value")).setTextContent("env:Sender");
      Element text = document.createElementNS(soapNs, "env:Text");
      text.setAttributeNS(XMLConstants.XML_NS_URI, "xml:lang", "en");
      text.setTextContent(reason);
      fault.appendChild(document.createElementNS(soapNs, "env:Reason")).appendChild(text);
    } else {
      add(fault, "faultcode").setTextContent("env:Client");
      add(fault, "faultstring").setTextContent(reason);
    }
    // the library asks with "X-Bridge: NoErrorReturn" for faults without an HTTP error status
    int status = "NoErrorReturn".equals(exchange.getRequestHeaders().getFirst("X-Bridge")) ? 200 : 500;
    send(exchange, status, (soapNs.equals(SOAP12) ? "application/soap+xml" : "text/xml") + "; charset=utf-8",
        serialize(document));
  }

  /**
   * Declares on the response envelope its namespaces and those in scope of the request's operation (attribute
   * values such as xsi:type="ns1:Type" use their prefixes).
   */
  private static void declareNamespaces(Element element, Element operation, String soapNs) {
    element.setAttributeNS(XMLNS, "xmlns:env", soapNs);
    element.setAttributeNS(XMLNS, "xmlns:bridge", BRIDGE);
    element.setAttributeNS(XMLNS, "xmlns:xsd", XSD);
    element.setAttributeNS(XMLNS, "xmlns:xsi", XSI);
    element.setAttributeNS(XMLNS, "xmlns:soapenc", soapNs.equals(SOAP12) ? ENC12 : ENC11);
    for (Node node = operation; node instanceof Element; node = node.getParentNode()) {
      NamedNodeMap attributes = node.getAttributes();
      for (int i = 0; i < attributes.getLength(); i++) {
        Attr attribute = (Attr) attributes.item(i);
        if (XMLNS.equals(attribute.getNamespaceURI()) && attribute.getPrefix() != null
            && !element.hasAttribute(attribute.getName())) {
          element.setAttributeNS(XMLNS, attribute.getName(), attribute.getValue());
        }
      }
    }
  }

  // ---------------------------------------------------------------- XML and HTTP helpers

  private static Document newDocument() throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    return factory.newDocumentBuilder().newDocument();
  }

  /** Parses a request body; null if it is not XML. */
  private static Document parse(byte[] body) throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    DocumentBuilder builder = factory.newDocumentBuilder();
    builder.setErrorHandler(new DefaultHandler());
    try {
      return builder.parse(new ByteArrayInputStream(body));
    } catch (SAXException e) {
      return null;
    }
  }

  private static byte[] serialize(Document document) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
    return out.toByteArray();
  }

  /** Appends a new element without namespace to a document or element. */
  private static Element add(Node parent, String name) {
    Document document = parent instanceof Document ? (Document) parent : parent.getOwnerDocument();
    return (Element) parent.appendChild(document.createElementNS(null, name));
  }

  private static List<Element> childElements(Element parent) {
    List<Element> children = new ArrayList<>();
    for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node instanceof Element) {
        children.add((Element) node);
      }
    }
    return children;
  }

  private static Element firstElement(Element parent) {
    List<Element> children = childElements(parent);
    return children.isEmpty() ? null : children.get(0);
  }

  private static Element child(Element parent, String namespace, String localName) {
    for (Element child : childElements(parent)) {
      if (localName.equals(child.getLocalName()) && (namespace == null ? child.getNamespaceURI() == null
          : namespace.equals(child.getNamespaceURI()))) {
        return child;
      }
    }
    return null;
  }

  private static String text(Element element) {
    return element == null ? "" : element.getTextContent().trim();
  }

  private static void json(HttpExchange exchange, int status, String json) throws IOException {
    send(exchange, status, "application/json", json.getBytes(StandardCharsets.UTF_8));
  }

  private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
    exchange.getResponseHeaders().set("Content-Type", contentType);
    exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    exchange.getResponseBody().write(body);
  }
}
