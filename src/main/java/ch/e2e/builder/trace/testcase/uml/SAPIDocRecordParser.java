/*
 * Adapter subtype that adds nothing to Adapter. Its three constructors take the XML element with a
 * document folder, a trace container, or a trace container plus the addToContainer flag, and
 * forward each one as is.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

/**
 * Adapter.
 *
 */
public class SAPIDocRecordParser extends Adapter {

	public SAPIDocRecordParser(final Element xmlElement, final File documentFolder) {
		super( xmlElement, documentFolder );
	}

	public SAPIDocRecordParser(final Element xmlElement, final TraceContainer traceContainer) {
		super( xmlElement, traceContainer );
	}

	public SAPIDocRecordParser(final Element xmlElement, final TraceContainer traceContainer, final boolean addToContainer) {
		super( xmlElement, traceContainer, addToContainer );
	}

}
