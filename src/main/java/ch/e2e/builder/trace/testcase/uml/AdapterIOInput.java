/*
 * Input side of an adapter IO: every instance is named "INPUT" and reports the INPUT type, the
 * same type as its parent class.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import org.w3c.dom.Element;

public class AdapterIOInput extends AdapterIODataContainer {

	public AdapterIOInput(UmlObject parent, Element adapterElement) {
		super("INPUT", parent, adapterElement); //$NON-NLS-1$
	}

	public AdapterIOInput(UmlObject parent, Element adapterElement, TraceContainer traceContainer) {
		super("INPUT", parent, adapterElement, traceContainer); //$NON-NLS-1$
	}

	@Override
	public int internalGetType() {
		return UmlObjectTypes.INPUT;
	}
}
