package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;
import ch.e2e.builder.trace.tools.XMLConstants;

import java.io.File;

import org.w3c.dom.Element;

/**
 * A named container of Data children. The parent is stored here and not passed to the superclass
 * constructor.
 */
public class DataContainer extends UmlObject {



    public DataContainer(final String name, final UmlObject parent, final Element data) {
        super(data, name);
        this.parent = parent;
    }

    /**
     * Constructor with <code>TraceContainer</code>.
     *
     * @param pName The name of the object
     * @param pParent The parent object
     * @param pElement The element of the object
     * @param pTc the trace container
     */
    public DataContainer(final String pName, final UmlObject pParent, final Element pElement, final TraceContainer pTc) {
        super(pElement, pName, pTc);
        this.parent = pParent;
    }



    @Override
    protected void addChild(final Element childNode, final File ioFolder) {
        String name = childNode.getNodeName();
        // The type comes from the xsi:type attribute. DOM returns an empty string when the
        // attribute is absent.
        String type = childNode.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "type");
        // The text of the first child node, or an empty string for an element with no children.
        String value = (childNode.hasChildNodes() ? childNode.getFirstChild().getNodeValue() : "");

        Data data = new Data(name, value, type);
        String objectId = childNode.getAttribute(XMLConstants.XML_objectId);
        // Without an objectId attribute, the Data child takes its id from the element. With one,
        // the id goes on this container instead of the child.
        if (objectId.length() == 0) {
            data.setObjectId(childNode);
        } else {
            // workaround for objectIds of the element instead of the
            // variable
            setObjectId(objectId);
        }
        addChild(data);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected void addChild(final Element pChildNode, final TraceContainer pTc) {
        final String name = pChildNode.getNodeName();
        final String type = TypeMapper.mapTypes(pChildNode, pTc.getNamespaceContext());
        // The value is whatever the trace container returns for this IO entry, filed under this
        // container's name.
        final String value = pTc.addIOEntry(pChildNode, this.name);
        final Data data = new Data(name, value, type);
        data.setObjectId(pChildNode);
        addChild(data);
    }

}
