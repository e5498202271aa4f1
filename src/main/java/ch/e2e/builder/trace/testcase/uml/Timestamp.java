/*
 * UML object with no behaviour of its own: both constructors hand the element and its folder or
 * trace container to UmlObject.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public class Timestamp extends UmlObject {
	public Timestamp(Element timeStampElement, File documentFolder) {
		super(timeStampElement, documentFolder);
	}
	public Timestamp(Element timeStampElement, TraceContainer traceContainer) {
		super(timeStampElement, traceContainer);
	};
}
