/*
 * Holds a category, domain, code and description for a message node, each read from a child
 * element's first text value. Built from a trace container, it registers itself as a MESSAGE IO
 * entry only when domain, category and code are all set. Built from a document folder, it passes
 * the element's text to the superclass and reads its fields back from the zipped .io file in that
 * folder. Both addChild overloads route the four known element names into fields and pass any
 * other child to UmlObject.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;
import ch.e2e.io.ZipUtilities;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Message extends UmlObject {
    /**
     * Cap used by toString: descriptions up to 30 characters show whole, longer ones become 30
     * characters plus "...", 33 in all.
     */
    private static final int SHORT_MESSAGE_LENGTH = 30;
    private String category;
    private String domain;
    private String code;
    private String description;

    public Message(Element element, TraceContainer traceContainer) {
        super(element, traceContainer);
        // Runs after the superclass constructor, so only fields already assigned at that point
        // count toward registration.
        writeIOEntry(traceContainer, element);
    }

    public Message(Element element, File documentFolder) {
        // readIOEntry looks up the entry named by getName() in the .io archive, so this super call
        // must come first.
        super(element.getTextContent());
        readIOEntry(documentFolder);
    }

    public String getCategory() {
        return category;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        // Maps null to an empty string so toString can measure and cut it without a null check.
        return description == null ? "" : description;
    }

    public String getDomain() {
        return domain;
    }

    private void writeIOEntry(TraceContainer traceContainer, Element element) {
        // Description is optional for registration; on success the name is replaced by the value
        // addIOEntry returns.
        if (domain != null && category != null && code != null) {
            name = traceContainer.addIOEntry(element, "MESSAGE");
        }
    }

    private void readIOEntry(File documentFolder) {
        try {
            File ioFile = new File(documentFolder, ".io");
            // When the lookup yields null nothing is read and all four fields stay unset.
            Document document = ZipUtilities.getZippedDocumentFromFile(ioFile, getName());

            if (document != null) {
                // The field elements are the children of the root's first child; a root with no
                // children makes getFirstChild null, and the resulting exception ends in the catch
                // below.
                NodeList nodes = document.getDocumentElement().getFirstChild().getChildNodes();

                for (int i = 0; i < nodes.getLength(); i++) {
                    Node node = nodes.item(i);

                    if (node instanceof Element) {
                        addChild((Element) node, documentFolder);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception leaves description empty, while fields assigned before the failure
            // keep their values.
            description = "";
        }
    }

    @Override
    protected void addChild(Element child, File documentFolder) {
        // Names are matched exactly; a repeated element overwrites the earlier value, and unknown
        // elements fall through to UmlObject.
        if (child.getNodeName().equals(StringConstants.XML_category)) {
            category = readValue(child);
        } else if (child.getNodeName().equals(StringConstants.XML_code)) {
            code = readValue(child);
        } else if (child.getNodeName().equals(StringConstants.XML_description)) {
            description = readValue(child);
        } else if (child.getNodeName().equals(StringConstants.XML_domain)) {
            domain = readValue(child);
        } else {
            super.addChild(child, documentFolder);
        }
    }

    @Override
    protected void addChild(Element child, TraceContainer traceContainer) {
        if (child.getNodeName().equals(StringConstants.XML_category)) {
            category = readValue(child);
        } else if (child.getNodeName().equals(StringConstants.XML_code)) {
            code = readValue(child);
        } else if (child.getNodeName().equals(StringConstants.XML_description)) {
            description = readValue(child);
        } else if (child.getNodeName().equals(StringConstants.XML_domain)) {
            domain = readValue(child);
        } else {
            super.addChild(child, traceContainer);
        }
    }

    private String readValue(Element child) {
        // An element with no children gives an empty string; by DOM rules a first child that is
        // itself an element gives null.
        return child.hasChildNodes() ? child.getFirstChild().getNodeValue() : "";
    }

    @Override
    public boolean isLeaf() {
        // A leaf exactly when it has no children.
        return getChildCount() == 0;
    }

    @Override
    public int internalGetType() {
        return UmlObjectTypes.MESSAGE;
    }

    @Override
    public String toString() {
        String s = getDescription();

        // Example: a 40-character description yields its first 30 characters followed by "...",
        // while one of 30 or fewer is returned as is.
        return s.length() <= SHORT_MESSAGE_LENGTH ? s : s.substring(0, SHORT_MESSAGE_LENGTH) + "...";
    }
}
