/*
 * Abstract base for adapter nodes: it reads the mockup flag and, on the folder path, an iteration
 * id. When asked, it registers itself with the trace container, which can reduce its element to
 * input and output children. Type, name, source and target all depend on mockup and id, and source
 * and target come from the first AdapterIO child.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;
import ch.e2e.builder.trace.tools.XMLConstants;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class Adapter extends IOUmlObject implements UmlObjectWithDiagram, IterationUmlObject {

	/**
	 * -1 means the adapter is not part of an iteration; only the folder constructor reads "id"
	 * from the element, while the trace constructors leave it at -1 unless setId is called.
	 */
	private int id = -1;
	private boolean mockup = false;

	public Adapter(Element adapterElement, File documentFolder) {
		super(adapterElement, documentFolder);
		id = DomUtilities.getInt(adapterElement, "id", -1); //$NON-NLS-1$
		mockup = DomUtilities.getBoolean(adapterElement, XMLConstants.XML_mockup, false);
	}

	public Adapter(Element adapterElement, TraceContainer traceContainer) {
		super(adapterElement, traceContainer);
		mockup = DomUtilities.getBoolean(adapterElement, XMLConstants.XML_mockup, false);
	}

	public Adapter(Element adapterElement, TraceContainer traceContainer, boolean addToContainer) {
		this(adapterElement, traceContainer);
		if (addToContainer) {
			traceContainer.addIterationElement(this, adapterElement);
			// The constructor chain never sets id, so it can exceed 0 here only if
			// addIterationElement set it through setId.
			if (id > 0) {
				// Nodes are collected first and removed afterwards because the NodeList is live,
				// and removing during the loop would shift the indices and skip siblings.
				ArrayList<Node> childsToRemove = new ArrayList<Node>();
				NodeList children = adapterElement.getChildNodes();
				int length = children.getLength();
				for (int i = 0; i < length; i++) {
					Node child = children.item(i);
					if (!child.getNodeName().equals(StringConstants.XML_input) && !child.getNodeName().equals(StringConstants.XML_output)) {
						childsToRemove.add(child);
					}
				}
				length = childsToRemove.size();
				for (int i = 0; i < length; i++) {
					adapterElement.removeChild(childsToRemove.get(i));
				}
			}
		}
	}

	@Override
	public int internalGetType() {
		return mockup ? UmlObjectTypes.MOCK_ADAPTER : UmlObjectTypes.ADAPTER;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	public boolean isMockup() {
		return mockup;
	}

	/**
	 * If this instance is involved in an iteration, this method returns the
	 * name appended by the iteration id.
	 * 
	 * @return {@code name_id} if id != -1, {@code name} otherwise.
	 */
	@Override
	public String getOriginalName() {
		// For name "Reader" with id 3 this gives "Reader_3"; with id -1 it gives "Reader".
		return id == -1 ? super.getOriginalName() : super.getOriginalName() + "_" + id; //$NON-NLS-1$
	}

	@Override
	public boolean hasDiagram() {
		// Only adapters placed directly under an IteratorFlow get a diagram of their own.
		return getParent() instanceof IteratorFlow;
	}

	@Override
	public boolean isLeaf() {
		return getChildCount() == 0;
	}

	public AdapterIO getAdapterIO() {
		return getFirstChild(AdapterIO.class);
	}

	public String getAdapterType() {
		return getClass().getSimpleName();
	}

	public String getSource() {
		// A mock adapter has no source and always targets "MOCKED", whatever its AdapterIO says.
		if (isMockup()) {
			return null;
		}
		AdapterIO adapterIO = getAdapterIO();
		return adapterIO == null ? null : adapterIO.getSource();
	}

	public String getTarget() {
		if (isMockup()) {
			return "MOCKED"; //$NON-NLS-1$
		}
		AdapterIO adapterIO = getAdapterIO();
		return adapterIO == null ? null : adapterIO.getTarget();
	}
}
