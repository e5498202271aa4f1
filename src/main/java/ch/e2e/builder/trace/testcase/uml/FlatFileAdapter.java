/*
 * Adapter subtype with no logic of its own, offering a file-based constructor and two
 * trace-container constructors, one of which forwards an addToContainer flag to Adapter.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public class FlatFileAdapter extends Adapter {

    public FlatFileAdapter(final Element flatFileAdapter, final File ioFolder) {
        super(flatFileAdapter, ioFolder);
    }

    public FlatFileAdapter(final Element pFlatFileAdapter, final TraceContainer pTc, final boolean pAddToContainer) {
        super(pFlatFileAdapter, pTc, pAddToContainer);
    }

    public FlatFileAdapter(final Element flatFileAdapter, final TraceContainer pTc) {
        super(flatFileAdapter, pTc);
    }

}
