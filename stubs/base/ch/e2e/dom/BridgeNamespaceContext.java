// Stand-in for the maker's base library (ch.e2e.dom), written from the calls of ch.e2e.builder.trace.
package ch.e2e.dom;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A namespace context made of the namespace declarations (xmlns attributes) found on nodes and their
 * descendants; a prefix declared again is bound to the URI declared last.
 */
public class BridgeNamespaceContext implements NamespaceContext {

  private static final String[] SOAP_ENVELOPE_URIS = {
    "http://schemas.xmlsoap.org/soap/envelope/", "http://www.w3.org/2003/05/soap-envelope" };

  private static final String[] SOAP_ENCODING_URIS = {
    "http://schemas.xmlsoap.org/soap/encoding/", "http://www.w3.org/2003/05/soap-encoding" };

  /** prefix ("" for the default namespace) to namespace URI */
  private final Map<String, String> namespaces = new LinkedHashMap<>();

  /**
   * Creates a context from the namespace declarations of the nodes and their descendants.
   *
   * @param nodes the nodes to collect the declarations from
   */
  public BridgeNamespaceContext(Node[] nodes) {
    for (Node node : nodes) {
      addNamespaces(node);
    }
  }

  /**
   * Adds the namespace declarations of the node and its descendants.
   *
   * @param node the node to inspect
   */
  public void addNamespaces(Node node) {
    NamedNodeMap attributes = node.getAttributes();
    if (attributes != null) {
      for (int i = 0; i < attributes.getLength(); i++) {
        Attr attribute = (Attr) attributes.item(i);
        String name = attribute.getName();
        if (name.equals(XMLConstants.XMLNS_ATTRIBUTE)) {
          namespaces.put(XMLConstants.DEFAULT_NS_PREFIX, attribute.getValue());
        } else if (name.startsWith(XMLConstants.XMLNS_ATTRIBUTE + ":")) {
          namespaces.put(name.substring(XMLConstants.XMLNS_ATTRIBUTE.length() + 1), attribute.getValue());
        }
      }
    }
    for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getNodeType() == Node.ELEMENT_NODE) {
        addNamespaces(child);
      }
    }
  }

  /**
   * Returns the prefix bound to the SOAP 1.1 or 1.2 envelope namespace.
   *
   * @return the prefix, or null if none is bound
   */
  public String getSoapEnvelopePrefix() {
    return findPrefix(SOAP_ENVELOPE_URIS);
  }

  /**
   * Returns the prefix bound to the SOAP 1.1 or 1.2 encoding namespace.
   *
   * @return the prefix, or null if none is bound
   */
  public String getSoapEncodingPrefix() {
    return findPrefix(SOAP_ENCODING_URIS);
  }

  private String findPrefix(String[] uris) {
    for (String uri : uris) {
      String prefix = getPrefix(uri);
      if (prefix != null) {
        return prefix;
      }
    }
    return null;
  }

  @Override
  public String getNamespaceURI(String prefix) {
    if (prefix == null) {
      throw new IllegalArgumentException("prefix is null");
    } else if (prefix.equals(XMLConstants.XML_NS_PREFIX)) {
      return XMLConstants.XML_NS_URI;
    } else if (prefix.equals(XMLConstants.XMLNS_ATTRIBUTE)) {
      return XMLConstants.XMLNS_ATTRIBUTE_NS_URI;
    }
    String uri = namespaces.get(prefix);
    return uri == null ? XMLConstants.NULL_NS_URI : uri;
  }

  @Override
  public String getPrefix(String namespaceURI) {
    Iterator<String> prefixes = getPrefixes(namespaceURI);
    return prefixes.hasNext() ? prefixes.next() : null;
  }

  @Override
  public Iterator<String> getPrefixes(String namespaceURI) {
    if (namespaceURI == null) {
      throw new IllegalArgumentException("namespace URI is null");
    }
    List<String> prefixes = new ArrayList<>();
    if (namespaceURI.equals(XMLConstants.XML_NS_URI)) {
      prefixes.add(XMLConstants.XML_NS_PREFIX);
    } else if (namespaceURI.equals(XMLConstants.XMLNS_ATTRIBUTE_NS_URI)) {
      prefixes.add(XMLConstants.XMLNS_ATTRIBUTE);
    } else {
      for (Map.Entry<String, String> entry : namespaces.entrySet()) {
        if (entry.getValue().equals(namespaceURI)) {
          prefixes.add(entry.getKey());
        }
      }
    }
    return prefixes.iterator();
  }
}
