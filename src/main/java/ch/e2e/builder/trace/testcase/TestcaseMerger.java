package ch.e2e.builder.trace.testcase;

import ch.e2e.builder.base.message.SendWarningEvent;
import ch.e2e.dom.DomUtilities;
import ch.e2e.event.EventController;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A testcase merge utility.
 * 
 */
public class TestcaseMerger {
  /**
   * The xPath.
   */
  private static XPath xPath = DomUtilities.newXPath();

  /**
   * The default constructor.
   * <p>
   * Utility class.
   */
  private TestcaseMerger() {
    super();
  }

  /**
   * Merges the request file of a testcase with the request template.
   * <p>
   * 
   * @param template
   *          the request template
   * @param testcase
   *          the testcase
   */
  public static void merge(SynchronousTestcaseTemplate template, AbstractSynchronousTestcase testcase) {
    testcase.setTemplate(template);
    // The request is saved before its file is parsed below, so the merge reads what was just
    // written.
    testcase.saveRequest(true);

    File requestFile = testcase.getRequestFile();
    // Without a request file nothing is merged and no warning is sent.
    if (requestFile.exists()) {
      try {
        boolean changed;

        Element testcaseElement = getTestcaseElement(testcase);
        changed = mergeElement(getTemplateElement(template), testcaseElement, template.isRPCEncoding());
        // Only a changed tree is written back, and only then are the stored result cleared and the
        // request reloaded.
        if (changed) {
          DomUtilities.removeAllNotElementEmptyNodes(testcaseElement);
          DomUtilities.serialize(requestFile, testcaseElement.getOwnerDocument(), true);
          testcase.clearResult();
          testcase.saveProperties();
          testcase.getRequest().reload(testcaseElement, template.getRequestTemplate());
        }
      } catch (Exception e) {
        // Any failure ends in a log entry and a warning event and is not rethrown. The template
        // set and the request saved above stay in place.
        Logging.logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
        Logging.logger.throwing(TestcaseMerger.class.getName(), "merge", e);

        String msg = "Failed to merge testcase '" + template.getFullQualifiedName() + "." + testcase.getName()
            + "' (Reason: " + e.getLocalizedMessage() + ").";

        EventController.fire(
                new SendWarningEvent(TestcaseMerger.class, msg, null, "tracer", "Trace Analyzer Messages"));
      }
    }
  }

  /**
   * Gets the template element.
   * <p>
   * 
   * @param template
   *          the template
   * @return the template element
   * @throws IOException
   *           the iO exception
   * @throws ParserConfigurationException
   *           the parser configuration exception
   * @throws SAXException
   *           the sAX exception
   * @throws XPathExpressionException
   *           the xPath expression exception
   */
  private static Element getTemplateElement(SynchronousTestcaseTemplate template) throws IOException,
          ParserConfigurationException, SAXException, XPathExpressionException {
    Element e = DomUtilities.parse(template.getTemplateFile(), false, false).getDocumentElement();
    String expression = template.isRPCEncoding() ? "Request" : "Request/*";

    // RPC encoding: the Request element itself, otherwise its child element.
    return (Element) xPath.evaluate(expression, e, XPathConstants.NODE);
  }

  /**
   * Gets the testcase element.
   * <p>
   * 
   * @param testcase
   *          the testcase
   * @return the testcase element
   * @throws IOException
   *           the iO exception
   * @throws ParserConfigurationException
   *           the parser configuration exception
   * @throws SAXException
   *           the sAX exception
   */
  private static Element getTestcaseElement(AbstractSynchronousTestcase testcase) throws IOException,
          ParserConfigurationException, SAXException {
    Document d = DomUtilities.parse(testcase.getRequestFile(), false, false);
    return d.getDocumentElement();
  }

  /**
   * Merges two elements together.
   * 
   * The own children are compared with the other node's children. Missing
   * children are added, children not in the other parent object are removed.
   * 
   * @param templateElement
   *          the element of the request template
   * @param testcaseElement
   *          the element to merge with
   * @param rpcEncoding
   *          whether or not it is a RPC/encoded web service
   * @return true if the element was changed
   */
  private static boolean mergeElement(Element templateElement, Element testcaseElement, boolean rpcEncoding) {
    boolean changed = false;

    // A recursive element has no children in the template: the testcase's are kept.
    if (DomUtilities.getBoolean(templateElement, "recursive", false)) {
      return changed;
    }

    // Children are grouped by element name. AdapterTemplates children are left out on both sides,
    // so they are never added or removed.
    Map<String, List<Element>> templateChildren = getChildElements(templateElement);
    Map<String, List<Element>> testcaseChildren = getChildElements(testcaseElement);

    for (String key : templateChildren.keySet()) {
      // Only the first template child of a name serves as the pattern for all testcase siblings of
      // that name.
      Element templateChild = templateChildren.get(key).get(0);

      // Each of repeated siblings, such as array items, is merged with the template child.
      for (Element testcaseChild : testcaseChildren.getOrDefault(key, Collections.singletonList(null))) {
        // A null entry stands for a name the testcase lacks, so the template child is copied in
        // once, appended after the existing children.
        if (testcaseChild == null) {
          Document document = testcaseElement.getOwnerDocument();
          testcaseElement.appendChild(document.importNode(templateChild, true));
          changed = true;
        } else {
          if (rpcEncoding) {
            // In RPC mode a changed type replaces the whole testcase child with the template's,
            // dropping its values. Otherwise only the namespace attribute is synchronized.
            if (templateChild.getAttribute("type").equals(testcaseChild.getAttribute("type"))) {
              String namespace = templateChild.getAttribute("namespace");

              // Same type: take over the namespace attribute.
              if (!namespace.equals(testcaseChild.getAttribute("namespace"))) {
                testcaseChild.setAttribute("namespace", namespace);
                changed = true;
              }
              // The non-short-circuit |= keeps the recursion running after a change; changed ||
              // mergeElement(...) would skip it.
              changed |= mergeElement(templateChild, testcaseChild, rpcEncoding);
            } else {
              Document document = testcaseElement.getOwnerDocument();
              testcaseElement.replaceChild(document.importNode(templateChild, true), testcaseChild);
              changed = true;
            }
          } else {
            changed |= mergeAttributes(templateChild, testcaseChild);
            changed |= mergeElement(templateChild, testcaseChild, rpcEncoding);
          }
        }
      }
      // Handled names are removed, so what is left are names absent from the template.
      testcaseChildren.remove(key);
    }

    // Remove child elements not in the template.
    for (List<Element> siblings : testcaseChildren.values()) {
      for (Element toBeRemoved : siblings) {
        toBeRemoved.getParentNode().removeChild(toBeRemoved);
        changed = true;
      }
    }
    return changed;
  }

  /**
   * Merges the attributes of two elements.
   * 
   * The own attributes are compared with the other node's attributes. Missing
   * attributes are added, attributes not in the other parent object are
   * removed.
   * 
   * @param templateElement
   *          the element of the request template
   * @param testcaseElement
   *          the element to merge with
   * @return true if the element was changed
   */
  private static boolean mergeAttributes(Element templateElement, Element testcaseElement) {
    boolean changed = false;

    // Only presence counts: a template a="1" against a testcase a="2" keeps "2" and reports no
    // change.
    Map<String, Node> testcaseAttributes = getAttributes(testcaseElement);
    for (Map.Entry<String, Node> entry : getAttributes(templateElement).entrySet()) {
      Node testcaseAttribute = testcaseAttributes.get(entry.getKey());
      if (testcaseAttribute == null) {
        testcaseElement.setAttribute(entry.getKey(), entry.getValue().getNodeValue());
        changed = true;
      } else {
        testcaseAttributes.remove(entry.getKey());
      }
    }

    // Remove attributes not in the template.
    for (String toBeRemoved : testcaseAttributes.keySet()) {
      testcaseElement.removeAttribute(toBeRemoved);
      changed = true;
    }
    return changed;
  }

  /**
   * Gets a map of all attributes of an element.
   * 
   * @param element
   *          the element to be searched for attributes
   * @return the map's key to be the attribute's name
   */
  private static Map<String, Node> getAttributes(Element element) {
    Map<String, Node> result = new TreeMap<String, Node>();

    NamedNodeMap attributes = element.getAttributes();
    int length = attributes.getLength();
    Node attribute;
    for (int i = 0; i < length; i++) {
      attribute = attributes.item(i);
      result.put(attribute.getNodeName(), attribute);
    }
    return result;
  }

  /**
   * Gets a map of all children of an element.
   * 
   * @param element
   *          the element to be searched for children
   * @return the map's key to be the child's name, its value the children of that name in document order
   */
  private static Map<String, List<Element>> getChildElements(Element element) {
    Map<String, List<Element>> result = new TreeMap<String, List<Element>>();

    try {
      NodeList children = (NodeList) xPath.evaluate("./*[name()!=\"AdapterTemplates\"]", element,
              XPathConstants.NODESET);

      int length = children.getLength();
      for (int i = 0; i < length; i++) {
        Element child = (Element) children.item(i);
        result.computeIfAbsent(child.getNodeName(), name -> new ArrayList<Element>()).add(child);
      }
    } catch (XPathExpressionException e) {
    }
    return result;
  }
}
