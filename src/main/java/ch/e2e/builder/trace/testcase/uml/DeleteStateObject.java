/*
 * Leaf node for a state-object deletion in the trace that always takes a fixed name and reads an
 * optional reason from the first nested reason element. Both constructors share this setup, and
 * the trace-container one also registers the element. Its text form is the parsed reason, or the
 * fixed name when there is none.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Represents an internal state object deletion event.
 */
public class DeleteStateObject extends UmlObject implements Logging {

    private static final String NAME = "DeleteStateObject";

    public enum Reason {
        ROLLBACK;
    }

    /**
     * Stays null when the element has no reason descendant or its text is not the name of an enum
     * constant.
     */
    private Reason reason;

    public DeleteStateObject(final Element deleteStateObject, final File ioFolder) {
        super(deleteStateObject, ioFolder);
        name = NAME;
        setReason(deleteStateObject);
    }

    /**
     * Constructor with <code>TraceContainer</code>.
     *
     * @param pDeleteStateObject element of log event
     * @param pTc trace container
     */
    public DeleteStateObject(final Element pDeleteStateObject, final TraceContainer pTc) {
        super(pDeleteStateObject, pTc);
        name = NAME;
        setReason(pDeleteStateObject);
        pTc.addElement(null, pDeleteStateObject);
    }

    public Reason getReason() {
        return reason;
    }

    @Override
    void read(Element pElement, final File pIoFolder) {
        // is a leaf - no childs
    }

    @Override
    void read(Element pElement, final TraceContainer pTc) {
        // is a leaf - no childs
    }

    @Override
    public String getOriginalName() {
        return getName();
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    public int internalGetType() {
        return UmlObjectTypes.DELETE_STATE_OBJECT;
    }

    public String toString() {
        // Falls back to the fixed name when no reason was parsed, for example when the reason
        // element is missing.
        return reason != null ? getReason().toString() : getName();
    }

    private void setReason(Element pDeleteStateObject) {
        NodeList nl = pDeleteStateObject.getElementsByTagName("reason");
        if (nl != null && nl.getLength() > 0) {
            try {
                // The text must match a constant name exactly, e.g. ROLLBACK; surrounding
                // whitespace or a different case makes valueOf throw, and the reason stays null
                // after the warning is logged.
                reason = Reason.valueOf(nl.item(0).getTextContent());
            } catch (IllegalArgumentException iae) {
                logger.warning(iae.getMessage());
            } catch (DOMException ex) {}
        }
    }

}
