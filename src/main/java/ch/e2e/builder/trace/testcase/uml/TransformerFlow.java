/*
 * Flow that groups its script parts under a single Script child. From a document folder, a script
 * element becomes that Script directly. Through addChild(UmlObject), each ScriptObject joins a
 * Script that is created on demand and whose error flag is the OR of its parts. After construction
 * from a trace container, removeContainerElements swaps the parts' elements in the flow element
 * for one script reference that carries the id the container returns.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public class TransformerFlow extends Flow {
	
	private static final String STEREOTYPE = "ActionScript";
	
	private Script script;
	
	public TransformerFlow(Element flowElement, File documentFolder) {
		super(flowElement, documentFolder);
	}
	
	public TransformerFlow(Element transformerFlowElement, TraceContainer traceContainer) {
		super(transformerFlowElement, traceContainer);
		// Runs after the super constructor, so any Script created while the children were added is
		// already set here.
		removeContainerElements(transformerFlowElement, traceContainer);
	}

	public TransformerFlow(Element transformerFlowElement, TraceContainer traceContainer, boolean addToContainer) {
		super(transformerFlowElement, traceContainer, addToContainer);
	}

	@Override
	public int internalGetType() {
		return UmlObjectTypes.TRANSFORMER_FLOW;
	}
	
	@Override
	public void addChild(UmlObject child) {
		if (child instanceof ScriptObject) {
			// The first ScriptObject creates the Script and attaches it once; later parts are
			// added to that same Script.
			if (script == null) {
				script = new Script();
				super.addChild(script);
			}
			// OR-ing keeps the Script flagged once any of its parts had an error.
			script.error |= child.error;
			script.addChild(child);
		} else {
			super.addChild(child);
		}
	}

	@Override
	protected void addChild(Element child, File documentFolder) {
		if (child.getNodeName().equals(StringConstants.XML_Script)) {
			script = new Script(child, documentFolder);
			super.addChild(script);
		} else {
			super.addChild(child, documentFolder);
		}
	}
	
	@Override
	protected void removeContainerElements(Element transformerFlowElement,
			TraceContainer traceContainer) {
		if (script != null) {
			Element scriptElement = transformerFlowElement.getOwnerDocument().createElement(StringConstants.XML_Script);
			String id = traceContainer.addScript(script);
			if (id == null) {
				// With no id from the container, the flow element is left as it was.
				return;
			}
			scriptElement.setAttribute("id", id);
			if (script.error) {
				scriptElement.setAttribute("error", "true");
			}
			ScriptObject scriptPart = script.getScriptPart(0);
			// Replacing part 0's element keeps the new reference at that part's position in the
			// flow element.
			transformerFlowElement.replaceChild(scriptElement, scriptPart.getXmlElement());
			scriptPart.clearXmlElement();
			
			// The remaining parts' elements are removed, so only one script reference remains.
			for (int i = 1, count = script.getChildCount(); i < count; i++) {
				scriptPart = script.getScriptPart(i);
				transformerFlowElement.removeChild(scriptPart.getXmlElement());
				scriptPart.clearXmlElement();
			}
		}
	}

	public Script getScript() {
		return script;
	}
	
	@Override
	public String getStereotype() {
		return STEREOTYPE;
	}
}
