/*
 * Flow typed as ACTIVITY_DIAGRAM that reports no stereotype.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public class GenericFlow extends Flow {

    public GenericFlow(final Element flow, final File ioFolder) {
        super(flow, ioFolder);
    }

    public GenericFlow(final Element pFlow, final TraceContainer pTc) {
        // The public trace-container constructor always passes true, so Flow runs its container
        // handling and registers this flow as an iteration element; the package-private
        // constructor leaves that choice to the caller.
        super(pFlow, pTc, true);
    }

    GenericFlow(final Element pFlow, final TraceContainer pTc, final boolean pAddToContainer) {
        super(pFlow, pTc, pAddToContainer);
    }

    public String getStereotype() {
        return null;
    }

    public int internalGetType() {
        return UmlObjectTypes.ACTIVITY_DIAGRAM;
    }
}
