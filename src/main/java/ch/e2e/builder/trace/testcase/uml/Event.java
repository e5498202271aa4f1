/*
 * Models a trace event whose subtype comes from the element's whole text content and whose
 * optional script id comes from an attribute that is mirrored into the object's own attributes.
 * Guard events print as [...], and a label that is a lone dash is reported as no UML label.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;
import ch.e2e.builder.trace.tools.XMLConstants;

import java.io.File;

import org.w3c.dom.Element;

public class Event extends UmlObject {

    public enum Type {
        NONE, COMPLETION, GUARD, SIGNAL, TIMEOUT;
    };

    private Type subType;

    private String scriptId;

    public Event(final Element event, final File ioFolder) {
        super(event, ioFolder);
        setSubType(event);
        setScriptId(event);
    }

    /**
     * Constructor with <code>TraceContainer</code>.
     *
     * @param pEvent the Element of the event
     * @param pTc the trace container
     */
    public Event(final Element pEvent, final TraceContainer pTc) {
        super(pEvent, pTc);
        setSubType(pEvent);
        setScriptId(pEvent);
    }

    public int internalGetType() {
        return UmlObjectTypes.EVENT;
    }

    public Type getSubType() {
        return subType;
    }

    private void setSubType(final Element event) {
        try {
            // The whole text content must equal a constant name, e.g. SIGNAL; anything else,
            // including empty text, falls back to NONE.
            subType = Type.valueOf(event.getTextContent());
        } catch (IllegalArgumentException iae) {
            subType = Type.NONE;
        }
    }

    /**
     * @return the scriptId
     */
    public String getScriptId() {
        return scriptId;
    }

    /**
     * @param pScriptId the scriptId to set
     */
    public void setScriptId(final String pScriptId) {
        scriptId = pScriptId;
        // Keeps the field and the stored attribute in step, so both read the same id.
        setAttribute(XMLConstants.XML_scriptId, pScriptId);
    }

    private void setScriptId(final Element event) {
        // Without the attribute, the script id stays null and no attribute is set.
        if (event.hasAttribute(XMLConstants.XML_scriptId)) {
            setScriptId(event.getAttribute(XMLConstants.XML_scriptId));
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUmlLabel() {
        final String umlLabel = toString();
        // For example, an event labelled - returns null, while a GUARD event returns [...].
        return "-".equals(umlLabel) ? null : umlLabel;
    }

    @Override
    public String toString() {
        return subType.equals(Type.GUARD) ? "[...]" : super.toString();
    }

}
