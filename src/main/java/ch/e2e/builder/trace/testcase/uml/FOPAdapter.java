/*
 * Adapter subtype with no behaviour of its own; each of its three constructors forwards its
 * arguments unchanged to the matching Adapter constructor.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public class FOPAdapter extends Adapter {

    public FOPAdapter(final Element fopAdapter, final File ioFolder) {
        super(fopAdapter, ioFolder);
    }
    public FOPAdapter(final Element fopAdapter, final TraceContainer tc) {
        super(fopAdapter, tc);

    }

    public FOPAdapter(Element pElement, TraceContainer pTc, boolean pAddToContainer) {
        super(pElement, pTc, pAddToContainer);
    }
}
