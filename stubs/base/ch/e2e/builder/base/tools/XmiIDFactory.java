// Stand-in for the maker's base library (ch.e2e.builder.base.tools), written from the calls of ch.e2e.builder.trace.
package ch.e2e.builder.base.tools;

import java.util.UUID;

import org.w3c.dom.Element;

/**
 * Hands out XMI ids for elements.
 */
public final class XmiIDFactory {
  private static final XmiIDFactory INSTANCE = new XmiIDFactory();

  private XmiIDFactory() {
  }

  /** Returns the one factory. */
  public static XmiIDFactory getInstance() {
    return INSTANCE;
  }

  /**
   * Returns the element's {@code xmi:id} if it has one, else a new unique id starting with the type name.
   *
   * @param element the element to identify
   * @param typeName the name of the element's type
   * @return the id
   */
  public String getXmiID(Element element, String typeName) {
    String id = element.getAttribute("xmi:id");
    return id.isEmpty() ? typeName + '_' + UUID.randomUUID() : id;
  }
}
