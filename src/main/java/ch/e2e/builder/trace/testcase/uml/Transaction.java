/*
 * Abstract IOUmlObject base whose objects report the transaction type. Subclasses build it from a
 * document folder, a trace container or a bare name, and each is passed unchanged to IOUmlObject.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public abstract class Transaction extends IOUmlObject {

	public Transaction(Element transationElement, File documentFolder) {
		super(transationElement, documentFolder);
	}
	
	public Transaction(Element transactionElement, TraceContainer traceContainer) {
		super(transactionElement, traceContainer);
	}
	public Transaction(String originalName) {
		super(originalName);
	}
		
	@Override
	public int internalGetType() {
		return UmlObjectTypes.TRANSACTION;
	}
}
