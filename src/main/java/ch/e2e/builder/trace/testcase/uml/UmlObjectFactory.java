/*
 * Turns DOM elements and trace folders into UML objects by reflection. getClassForElement maps an
 * element's local name to a class in this package, and each createUmlObject overload looks up the
 * constructor matching its arguments and invokes it. When reflection fails, the failure is logged
 * and a FallbackUmlObject is used instead, so the element-based overloads still return an object.
 * createUmlTree wraps UmlTree construction, and the File overload parses a document before handing
 * off to the element-and-folder overload.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class UmlObjectFactory implements Logging {
  /**
   * Package of this class, used as the prefix for every class name that getClassForElement
   * resolves.
   */
  private static final String packageName = UmlObjectFactory.class.getPackage().getName();

  private UmlObjectFactory() {
  }

  public static UmlTree createUmlTree(File traceFolder) throws IOException, ParserConfigurationException, SAXException {
    UmlTree umlTree = new UmlTree(traceFolder);

    // Returns null when the folder yields a tree with no children, so callers can tell an empty
    // trace from a populated one.
    return umlTree.getChildCount() == 0 ? null : umlTree;
  }

  public static UmlTree createUmlTree(Element element, TraceContainer traceContainer) {
    return new UmlTree(element, traceContainer);
  }

  public static UmlObject createUmlObject(Element element, TraceContainer traceContainer) {
    UmlObject result;

    try {
      Class<?> clazz = getClassForElement(element);
      Constructor<?> constructor = clazz.getConstructor(Element.class, TraceContainer.class);

      result = (UmlObject) constructor.newInstance(element, traceContainer);
    } catch (ReflectiveOperationException e) {
      logger.warning(e.getMessage());
      result = new FallbackUmlObject(element, traceContainer);
    }

    return result;
  }

  public static UmlObject createUmlObject(Element element, TraceContainer traceContainer, boolean addToContainer) {
    UmlObject result;

    try {
      Class<?> clazz = getClassForElement(element);

      // A class without the boolean constructor falls back to the two-argument one, and
      // addToContainer is then ignored. Reflection unboxes the Boolean for the primitive
      // parameter.
      try {
        Constructor<?> constructor = clazz.getConstructor(Element.class, TraceContainer.class, boolean.class);

        result = (UmlObject) constructor
            .newInstance(element, traceContainer, addToContainer ? Boolean.TRUE : Boolean.FALSE);
      } catch (NoSuchMethodException nsmEx) {
        Constructor<?> constructor = clazz.getConstructor(Element.class, TraceContainer.class);

        result = (UmlObject) constructor.newInstance(element, traceContainer);
      }
    } catch (ReflectiveOperationException e) {
      logger.warning(e.getMessage());
      result = new FallbackUmlObject(element, traceContainer);
    }

    return result;
  }

  public static UmlObject createUmlObject(Element element, File documentFolder) {
    UmlObject result;

    try {
      Class<?> clazz = getClassForElement(element);
      Constructor<?> constructor = clazz.getConstructor(Element.class, File.class);

      result = (UmlObject) constructor.newInstance(element, documentFolder);
    } catch (ReflectiveOperationException e) {
      logger.warning(e.getMessage());
      result = new FallbackUmlObject(element, documentFolder);
    }

    return result;
  }

  public static UmlObject createUmlObject(File documentFile) {
    UmlObject result = null;

    try {
      Document document = DomUtilities.parse(documentFile, false, false);

      // The document's parent folder is the folder handed to the created object.
      result = createUmlObject(document.getDocumentElement(), documentFile.getParentFile());
    } catch (Exception e) {
      e.printStackTrace();
    }

    return result;
  }

  public static Class<?> getClassForElement(Element element) throws ClassNotFoundException {
    // Example: local name "value-pin" becomes "Value_pin" and "valuePin" becomes "ValuePin"; only
    // the first character is capitalized. An empty local name makes charAt(0) throw
    // StringIndexOutOfBoundsException, which the create methods do not catch.
    StringBuilder name = new StringBuilder(element.getLocalName().replaceAll("-", "_"));

    name.setCharAt(0, Character.toUpperCase(name.charAt(0)));

    return Class.forName(packageName + "." + name.toString());
  }
}
