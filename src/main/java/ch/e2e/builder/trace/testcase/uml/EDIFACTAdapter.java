/*
 * Adapter subtype that adds no behaviour; its three constructors forward their arguments to
 * Adapter, and the third passes the addToContainer flag on unchanged.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public class EDIFACTAdapter extends Adapter {

    public EDIFACTAdapter(final Element edifactAdapter, final File ioFolder) {
        super(edifactAdapter, ioFolder);
    }
    public EDIFACTAdapter(final Element edifactAdapter, final TraceContainer tc) {
        super(edifactAdapter, tc);
    }

    public EDIFACTAdapter(final Element element, final TraceContainer tc, final boolean addToContainer) {
        super(element, tc, addToContainer);
    }
}
