/*
 * Data container for adapter input and output that turns a DOM element into a single Data child.
 * The folder path takes the type from the xsi:type attribute. The trace path maps the type through
 * TypeMapper and takes the value from the container's IO entry.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public class AdapterIODataContainer extends DataContainer {

	public AdapterIODataContainer(String name, UmlObject parent, Element adapterElement) {
		super(name, parent, adapterElement);
	}

	public AdapterIODataContainer(String name, UmlObject parent, Element element, TraceContainer traceContainer) {
		super(name, parent, element, traceContainer);
	}

	@Override
	public int internalGetType() {
		return UmlObjectTypes.INPUT;
	}

	@Override
	void read(Element element, File documentFolder) {
		// Elements with no child nodes produce no Data; otherwise the value is the first child's
		// node value, which is null when that child is an element.
		if (element.hasChildNodes()) {
			String name = element.getNodeName();
			String type = element.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "type"); //$NON-NLS-1$ //$NON-NLS-2$
			String value = element.getFirstChild().getNodeValue();
			addChild(new Data(name, value, type));
		}
	}

	@Override
	void read(Element element, TraceContainer traceContainer) {
		// The type is mapped before the child check, and the Data is named with this container's
		// own name field instead of the element's name.
		String type = TypeMapper.mapType(element, traceContainer.getNamespaceContext());
		if (element.hasChildNodes()) {
			String value = traceContainer.addIOEntry(element, name);
			addChild(new Data(name, value, type));
		}
	}

}
