package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import org.w3c.dom.Element;

/**
 * Output side of an adapter IO: every instance is named "OUTPUT" and overrides the inherited INPUT
 * type with OUTPUT, so outputs can be told apart.
 */
public class AdapterIOOutput extends AdapterIODataContainer {

	public AdapterIOOutput(UmlObject parent, Element adapterElement) {
		super("OUTPUT", parent, adapterElement); //$NON-NLS-1$
	}

	public AdapterIOOutput(UmlObject parent, Element adapterElement, TraceContainer traceContainer) {
		super("OUTPUT", parent, adapterElement, traceContainer); //$NON-NLS-1$
	}

	@Override
	public int internalGetType() {
		return UmlObjectTypes.OUTPUT;
	}
}
