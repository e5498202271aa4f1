// Stand-in for the maker's base library (ch.e2e.dom), written from the calls of ch.e2e.builder.trace.
package ch.e2e.dom;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import net.sf.saxon.om.NamespaceResolver;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XPathCompiler;
import net.sf.saxon.s9api.XPathSelector;
import net.sf.saxon.s9api.XdmItem;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmValue;
import net.sf.saxon.sxpath.IndependentContext;

/**
 * DOM helpers: parsing, creating and serializing documents, and XPath 2.0 evaluation (Saxon) on DOM nodes.
 */
public final class DomUtilities {

  /** The Saxon processor used for XPath evaluation. */
  private static final Processor PROCESSOR = new Processor(false);

  private DomUtilities() {
  }

  /**
   * Creates a new empty document.
   *
   * @return the new document
   */
  public static Document newDocument() {
    try {
      return newFactory(false, false, true).newDocumentBuilder().newDocument();
    } catch (ParserConfigurationException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Creates a new document with a root element of the given name.
   *
   * @param rootName the name of the document element
   * @return the new document
   */
  public static Document newDocument(String rootName) {
    Document document = newDocument();
    document.appendChild(document.createElement(rootName));
    return document;
  }

  /**
   * Parses a file into a namespace aware document.
   *
   * @param file the file to parse
   * @param validating whether to validate against the DTD
   * @param ignoringComments whether to drop comments
   * @return the parsed document
   */
  public static Document parse(File file, boolean validating, boolean ignoringComments)
      throws ParserConfigurationException, SAXException, IOException {
    return parse(file, validating, ignoringComments, true);
  }

  /**
   * Parses a stream into a namespace aware document.
   *
   * @param in the stream to parse
   * @param validating whether to validate against the DTD
   * @param ignoringComments whether to drop comments
   * @return the parsed document
   */
  public static Document parse(InputStream in, boolean validating, boolean ignoringComments)
      throws ParserConfigurationException, SAXException, IOException {
    return parse(in, validating, ignoringComments, true);
  }

  /**
   * Parses a file into a document.
   *
   * @param file the file to parse
   * @param validating whether to validate against the DTD
   * @param ignoringComments whether to drop comments
   * @param namespaceAware whether the parser is namespace aware
   * @return the parsed document
   */
  public static Document parse(File file, boolean validating, boolean ignoringComments, boolean namespaceAware)
      throws ParserConfigurationException, SAXException, IOException {
    return newFactory(validating, ignoringComments, namespaceAware).newDocumentBuilder().parse(file);
  }

  /**
   * Parses a stream into a document.
   *
   * @param in the stream to parse
   * @param validating whether to validate against the DTD
   * @param ignoringComments whether to drop comments
   * @param namespaceAware whether the parser is namespace aware
   * @return the parsed document
   */
  public static Document parse(InputStream in, boolean validating, boolean ignoringComments,
      boolean namespaceAware) throws ParserConfigurationException, SAXException, IOException {
    return newFactory(validating, ignoringComments, namespaceAware).newDocumentBuilder().parse(in);
  }

  /**
   * Parses the characters of a reader into a document.
   *
   * @param reader the reader to parse
   * @param validating whether to validate against the DTD
   * @param ignoringComments whether to drop comments
   * @param namespaceAware whether the parser is namespace aware
   * @return the parsed document
   */
  public static Document parse(Reader reader, boolean validating, boolean ignoringComments,
      boolean namespaceAware) throws ParserConfigurationException, SAXException, IOException {
    return newFactory(validating, ignoringComments, namespaceAware).newDocumentBuilder()
        .parse(new InputSource(reader));
  }

  private static DocumentBuilderFactory newFactory(boolean validating, boolean ignoringComments,
      boolean namespaceAware) {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setValidating(validating);
    factory.setIgnoringComments(ignoringComments);
    factory.setNamespaceAware(namespaceAware);
    return factory;
  }

  /**
   * Writes a document as UTF-8 XML (with XML declaration) to a file.
   *
   * @param file the target file (overwritten)
   * @param document the document
   * @param indent whether to indent the output
   */
  public static void serialize(File file, Document document, boolean indent) throws TransformerException {
    serialize(new StreamResult(file), document, indent);
  }

  /**
   * Writes a document as UTF-8 XML (with XML declaration) to a stream result.
   *
   * @param result the target
   * @param document the document
   * @param indent whether to indent the output
   */
  public static void serialize(StreamResult result, Document document, boolean indent)
      throws TransformerException {
    newSerializer(indent, true).transform(new DOMSource(document), result);
  }

  /**
   * Writes a document to a writer; the writer is not closed.
   *
   * @param writer the target writer
   * @param document the document
   * @param indent whether to indent the output
   * @param xmlDeclaration whether to write the XML declaration
   */
  public static void serialize(Writer writer, Document document, boolean indent, boolean xmlDeclaration)
      throws TransformerException {
    newSerializer(indent, xmlDeclaration).transform(new DOMSource(document), new StreamResult(writer));
  }

  /**
   * Writes a document as UTF-8 to a stream (e.g. the current entry of a zip stream); the stream is not closed.
   *
   * @param out the target stream
   * @param document the document
   * @param indent whether to indent the output
   * @param xmlDeclaration whether to write the XML declaration
   */
  public static void serialize(OutputStream out, Document document, boolean indent, boolean xmlDeclaration)
      throws TransformerException {
    newSerializer(indent, xmlDeclaration).transform(new DOMSource(document), new StreamResult(out));
  }

  private static Transformer newSerializer(boolean indent, boolean xmlDeclaration) throws TransformerException {
    Transformer transformer = new net.sf.saxon.TransformerFactoryImpl().newTransformer();
    transformer.setOutputProperty(OutputKeys.METHOD, "xml");
    transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
    transformer.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
    transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, xmlDeclaration ? "no" : "yes");
    return transformer;
  }

  /**
   * Creates a new XPath 2.0 (Saxon) evaluator.
   *
   * @return the XPath evaluator
   */
  public static XPath newXPath() {
    return new net.sf.saxon.xpath.XPathFactoryImpl().newXPath();
  }

  /**
   * Evaluates an XPath 2.0 expression with the node as context, without namespace bindings.
   *
   * @see #evaluate(Node, String, NamespaceContext, QName)
   */
  public static Object evaluate(Node node, String expression, QName returnType) throws XPathExpressionException {
    return evaluate(node, expression, null, returnType);
  }

  /**
   * Evaluates an XPath 2.0 expression with the node as context. Return types: {@link XPathConstants#NODE}
   * (the first node or null), {@link XPathConstants#STRING} (the string value of the first item, "" if none)
   * and {@link XPathConstants#NODESET} (a {@link NodeList} if all items are nodes, else a List of the items'
   * string values).
   *
   * @param node the context node
   * @param expression the XPath expression
   * @param namespaceContext the prefix bindings, may be null
   * @param returnType the return type
   * @return the result
   */
  public static Object evaluate(Node node, String expression, NamespaceContext namespaceContext, QName returnType)
      throws XPathExpressionException {
    XdmValue value;
    try {
      XPathCompiler compiler = PROCESSOR.newXPathCompiler();
      if (namespaceContext != null) {
        ((IndependentContext) compiler.getUnderlyingStaticContext()).setNamespaceResolver(new ContextResolver(namespaceContext));
      }
      XPathSelector selector = compiler.compile(expression).load();
      selector.setContextItem(PROCESSOR.newDocumentBuilder().wrap(node));
      value = selector.evaluate();
    } catch (SaxonApiException e) {
      throw new XPathExpressionException(e);
    }
    if (XPathConstants.NODE.equals(returnType)) {
      for (XdmItem item : value) {
        if (item instanceof XdmNode) {
          return ((XdmNode) item).getExternalNode();
        }
      }
      return null;
    } else if (XPathConstants.STRING.equals(returnType)) {
      return value.size() == 0 ? "" : value.itemAt(0).getStringValue();
    } else if (XPathConstants.NODESET.equals(returnType)) {
      List<Node> nodes = new ArrayList<>();
      List<String> strings = new ArrayList<>();
      for (XdmItem item : value) {
        strings.add(item.getStringValue());
        if (item instanceof XdmNode) {
          nodes.add((Node) ((XdmNode) item).getExternalNode());
        }
      }
      return nodes.size() == strings.size() ? new ListNodeList(nodes) : strings;
    }
    throw new IllegalArgumentException("Unsupported return type: " + returnType);
  }

  /**
   * Returns the first node the XPath expression selects from the element.
   *
   * @param element the context element
   * @param expression the XPath expression
   * @return the first selected node, or null
   */
  public static Node selectNode(Element element, String expression) throws XPathExpressionException {
    return (Node) evaluate(element, expression, XPathConstants.NODE);
  }

  /**
   * Iterates over the element nodes of a node list, skipping all other nodes.
   *
   * @param nodes the node list
   * @return the iterator of the elements
   */
  public static Iterator<Element> elementIterator(NodeList nodes) {
    return new Iterator<Element>() {
      private int index = advance(0);

      private int advance(int from) {
        int i = from;
        while (i < nodes.getLength() && nodes.item(i).getNodeType() != Node.ELEMENT_NODE) {
          i++;
        }
        return i;
      }

      @Override
      public boolean hasNext() {
        return index < nodes.getLength();
      }

      @Override
      public Element next() {
        if (!hasNext()) {
          throw new NoSuchElementException();
        }
        Element result = (Element) nodes.item(index);
        index = advance(index + 1);
        return result;
      }
    };
  }

  /**
   * Imports a node (deep) into the parent's document and appends it to the parent.
   *
   * @param node the node to import
   * @param parent the new parent
   */
  public static void importAndAdd(Node node, Element parent) {
    parent.appendChild(parent.getOwnerDocument().importNode(node, true));
  }

  /**
   * Returns the boolean value ("true" or "1") of an attribute.
   *
   * @param element the element
   * @param name the attribute name
   * @param defaultValue the value if the attribute is missing or empty
   * @return the attribute's value
   */
  public static boolean getBoolean(Element element, String name, boolean defaultValue) {
    return toBoolean(element.getAttribute(name), defaultValue);
  }

  /**
   * Returns the boolean value ("true" or "1") of a namespaced attribute.
   *
   * @param element the element
   * @param namespaceURI the attribute's namespace
   * @param localName the attribute's local name
   * @param defaultValue the value if the attribute is missing or empty
   * @return the attribute's value
   */
  public static boolean getBooleanNS(Element element, String namespaceURI, String localName, boolean defaultValue) {
    return toBoolean(element.getAttributeNS(namespaceURI, localName), defaultValue);
  }

  private static boolean toBoolean(String value, boolean defaultValue) {
    return value == null || value.isEmpty() ? defaultValue : "true".equals(value) || "1".equals(value);
  }

  /**
   * Returns the int value of an attribute.
   *
   * @param element the element
   * @param name the attribute name
   * @param defaultValue the value if the attribute is missing or empty
   * @return the attribute's value
   */
  public static int getInt(Element element, String name, int defaultValue) {
    String value = element.getAttribute(name);
    return value.isEmpty() ? defaultValue : Integer.parseInt(value.trim());
  }

  /**
   * Removes, in the element's subtree, all nodes that are not elements and whose value is blank
   * (e.g. the whitespace between elements).
   *
   * @param element the element to clean
   */
  public static void removeAllNotElementEmptyNodes(Element element) {
    Node child = element.getFirstChild();
    while (child != null) {
      Node next = child.getNextSibling();
      if (child.getNodeType() == Node.ELEMENT_NODE) {
        removeAllNotElementEmptyNodes((Element) child);
      } else if (child.getNodeValue() == null || child.getNodeValue().trim().isEmpty()) {
        element.removeChild(child);
      }
      child = next;
    }
  }

  /** A NodeList over a list of nodes. */
  private static final class ListNodeList implements NodeList {
    private final List<Node> nodes;

    ListNodeList(List<Node> nodes) {
      this.nodes = nodes;
    }

    @Override
    public Node item(int index) {
      return index >= 0 && index < nodes.size() ? nodes.get(index) : null;
    }

    @Override
    public int getLength() {
      return nodes.size();
    }
  }

  /** Saxon namespace resolver reading the bindings of a NamespaceContext. */
  private static final class ContextResolver implements NamespaceResolver {
    private final NamespaceContext context;

    ContextResolver(NamespaceContext context) {
      this.context = context;
    }

    @Override
    public String getURIForPrefix(String prefix, boolean useDefault) {
      if (prefix.isEmpty()) {
        return ""; // unprefixed names are in no namespace, as in JAXP XPath
      }
      String uri = context.getNamespaceURI(prefix);
      if (uri == null || (uri.isEmpty() && !prefix.isEmpty())) {
        return null;
      }
      return uri;
    }

    @Override
    public Iterator<String> iteratePrefixes() {
      return Collections.emptyIterator(); // a NamespaceContext cannot list its prefixes
    }
  }
}
