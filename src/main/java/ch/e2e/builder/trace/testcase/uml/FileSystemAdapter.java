/*
 * Adapter subtype that adds nothing of its own; its constructors pass the element, with an IO
 * folder, a trace container, or a trace container plus an addToContainer flag, straight to
 * Adapter.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public class FileSystemAdapter extends ch.e2e.builder.trace.testcase.uml.Adapter {

    public FileSystemAdapter(final Element fileSystemAdapter, final File ioFolder) {
        super(fileSystemAdapter, ioFolder);
    }

    public FileSystemAdapter(final Element fileSystemAdapter, final TraceContainer tc) {
        super(fileSystemAdapter, tc);
    }

    public FileSystemAdapter(Element pElement, TraceContainer pTc, boolean pAddToContainer) {
        super(pElement, pTc, pAddToContainer);
    }
}
