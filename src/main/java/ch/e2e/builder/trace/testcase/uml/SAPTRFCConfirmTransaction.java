/*
 * Transaction subtype with no members of its own. Both constructors pass the XML element, with
 * either a document folder or a trace container, straight to Transaction.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

/**
 * SAP TRFC ConfirmTransaction.
 *
 */
public class SAPTRFCConfirmTransaction extends Transaction {

	public SAPTRFCConfirmTransaction(final Element xmlElement, final File documentFolder) {
		super( xmlElement, documentFolder );
	}

	public SAPTRFCConfirmTransaction(final Element xmlElement, final TraceContainer traceContainer) {
		super( xmlElement, traceContainer );
	}

}
