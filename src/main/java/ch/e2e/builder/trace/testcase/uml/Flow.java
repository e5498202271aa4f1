package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Flow extends IOUmlObject implements UmlObjectWithDiagram, IterationUmlObject {

    /**
     * -1 means no id. See getOriginalName.
     */
    private int id;
    private boolean generated;

    public Flow(final String descriptor) {
        super(descriptor);
        id = -1;
        setupGenerated();
    }

    public Flow(final Element element, final File ioFolder) {
        super(element, ioFolder);
        id = -1;
        setupGenerated();
        // Only this constructor reads the id attribute. A non-numeric value makes parseInt throw
        // NumberFormatException.
        if (element.hasAttribute("id")) {
            id = Integer.parseInt(element.getAttribute("id"));
        }
    }

    /**
     * Constructor with <code>TraceContainer</code>.
     *
     * @param pFlow the Element of the flow
     * @param pTc the trace container
     */
    public Flow(final Element pFlow, final TraceContainer pTc) {
        super(pFlow, pTc);
        id = -1;
        setupGenerated();
    }

    public Flow(final Element pFlow, final TraceContainer pTc, final boolean pAddToContainer) {
        super(pFlow, pTc);
        id = -1;
        setupGenerated();

        // Leave out iteration elements
        if (pAddToContainer) {
            // Remove childs
            removeContainerElements(pFlow, pTc);
            pTc.addIterationElement(this, pFlow);
            // id was set to -1 above, so this runs only if one of the calls above assigned a
            // positive id through this object.
            if (id > 0) {
                final List<Node> childsToRemove = new ArrayList<Node>();
                NodeList nl = pFlow.getChildNodes();
                int nlLength = nl.getLength();
                for (int i = 0; i < nlLength; i++) {
                    Node childNode = nl.item(i);
                    // Everything except input and output nodes is dropped, text nodes included.
                    if (!childNode.getNodeName().equals(StringConstants.XML_input) && !childNode.getNodeName().equals(StringConstants.XML_output)) {
                        childsToRemove.add(childNode);
                    }
                }
                // Children are removed in a second pass because the NodeList is live. Removing
                // while iterating would shift the indices and skip nodes.
                nlLength = childsToRemove.size();
                for (int i = 0; i < nlLength; i++) {
                    pFlow.removeChild(childsToRemove.get(i));
                }
            }
        }
    }

    /**
     * This method is called from Flow(Element, TraceContainer, boolean) before calling
     * <code>TraceContainer.addIterationElement</code>. This can be used to remove
     * e.g. child elements from the Element that hold no real informations (entering/
     * exiting subactions)
     * @param pFlow the Element of the flow
     * @param pTc the trace container
     */
    protected void removeContainerElements(Element pFlow, TraceContainer pTc) {
    }

    public int internalGetType() {
        return UmlObjectTypes.ACTIVITY;
    }

    public int getId() {
        return id;
    }

    public void setId(final int id) {
        this.id = id;
    }

    /**
     * {@inheritDoc}
     */
    public String getOriginalName() {
        // With an id, the id is appended, e.g. name "Main" and id 3 give "Main_3".
        String originalName;
        if (id == -1) {
            originalName = super.getOriginalName();
        } else {
            originalName = super.getOriginalName() + '_' + id;
        }
        return originalName;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isGenerated() {
        return generated;
    }

    private void setupGenerated() {
        // Uses the superclass name so the id suffix never affects the check. It is also called
        // before any id is set.
        generated = super.getOriginalName().contains(StringConstants.GENERATED);
    }

    /**
     * {@inheritDoc}
     */
    public boolean hasDiagram() {
        return true;
    }
}
