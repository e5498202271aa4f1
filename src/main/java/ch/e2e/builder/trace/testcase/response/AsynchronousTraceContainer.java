/*
 * Trace container for asynchronous runs: it creates plain RootObject instances bound to itself,
 * and close only calls the base class close.
 */
package ch.e2e.builder.trace.testcase.response;

import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.uml.RootObject;

import java.io.IOException;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AsynchronousTraceContainer extends TraceContainer {

	public AsynchronousTraceContainer(Testcase testcase) {
		super(testcase);
	}

	@Override
	public RootObject createRootObject(Element child) {
		return new RootObject(child, this);
	}

	@Override
	public void close(Document responseDoc) throws IOException, TransformerException {
		super.close(responseDoc);
	}
}
