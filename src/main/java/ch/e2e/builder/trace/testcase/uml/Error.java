/*
 * Holds an error message taken from the first child node of the element and is typed as
 * ASYNC_ERROR; the trace-container constructor also reports the element to the container as a
 * trace error.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public class Error extends UmlObject {
    private static final int SHORT_MESSAGE_LENGTH = 30;

    private String message;

    public Error(final Element error, final File ioFolder) {
        super(error, ioFolder);
        setMessage(error);
    }

    /**
     * Constructor with <code>TraceContainer</code>.
     *
     * @param pError the Element of the Error
     * @param pTc the TraceContainer for the trace file.
     */
    public Error(final Element pError, final TraceContainer pTc) {
        super(pError, pTc);
        setMessage(pError);
        pTc.addTraceError(pError);
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        String result = getMessage();
        // Messages longer than 30 characters are cut, so a 45-character message shows its first 30
        // characters followed by ...
        return (result.length() <= SHORT_MESSAGE_LENGTH ? result : result.substring(0, SHORT_MESSAGE_LENGTH)
                + "...");
    }

    private void setMessage(final Element error) {
        // An element with no children gives an empty message, so toString always has a string to
        // measure in that case.
        message = (error.hasChildNodes() ? error.getFirstChild().getNodeValue() : "");
    }

    @Override
    public int internalGetType() {
        return UmlObjectTypes.ASYNC_ERROR;
    }
}
