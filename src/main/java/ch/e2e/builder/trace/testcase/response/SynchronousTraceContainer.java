/*
 * Trace container for synchronous runs: creates plain RootObject instances bound to itself and
 * keeps all other behavior from the base class.
 */
package ch.e2e.builder.trace.testcase.response;

import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.uml.RootObject;

import org.w3c.dom.Element;

public class SynchronousTraceContainer extends TraceContainer {

	public SynchronousTraceContainer(Testcase testcase) {
		super(testcase);
	}

	@Override
	public RootObject createRootObject(Element child) {
		return new RootObject(child, this);
	}
	
}
