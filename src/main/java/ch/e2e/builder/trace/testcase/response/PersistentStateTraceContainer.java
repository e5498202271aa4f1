package ch.e2e.builder.trace.testcase.response;

import ch.e2e.builder.trace.testcase.AbstractAsynchronousTestcase;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.TestcaseConstants;
import ch.e2e.builder.trace.testcase.uml.ParentState;
import ch.e2e.builder.trace.testcase.uml.RootObject;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Collects state transitions into one document per parent state and writes each one on close.
 */
public class PersistentStateTraceContainer extends TraceContainer {

	/**
	 * A map of documents that contain all state transitions of one parent state object
	 * from one asynchronous test run. After the run the complete state transition
	 * tree is written to the trace source directory.
	 */
	private Map<String, Document> stateTransitions = new HashMap<>();

	public PersistentStateTraceContainer(Testcase testcase) {
		super(testcase);
	}

	@Override
	public RootObject createRootObject(Element child) {
		return new RootObject(child, this);
	}

	@Override
	public void close(Document responseDoc) throws IOException, TransformerException {
		// Replaces the base close without calling it, so trace.errors is never written. Trace
		// errors go into the state diagram document instead.
		getIOContainer().close();
		
		// create the trace folder, if it does not exist
		getTestcase().getTraceFolder().mkdirs();
		
		// iterate over all created state transition documents and assign
		// the guard scripts to the guards. After the update, persist
		// the state transitions to the trace folder.
		for (Map.Entry<String, Document> entry : stateTransitions.entrySet()) {
			// Entries come from a HashMap, so the files are written in no fixed order.
			Document document = entry.getValue();
			
			// handle guards
			handleGuards(document);
			
			// write the new state transition document
			DomUtilities.serialize(new File(getTestcase().getTraceFolder(), entry.getKey() + TestcaseConstants.EXTENSION_XML), document, false);
		}
	}
	
	@Override
	public void addElement(ParentState parentState, Element element) {
		Document document = getStateTransitionDocument(parentState);
		// The element belongs to another document and must be imported before it can be appended.
		Node node = document.importNode(element, true);
		document.getDocumentElement().appendChild(node);
	}
	
	@Override
	public void addTraceError(Element traceError) {
		// A null parent state selects the state diagram key, so trace errors share that document
		// with elements added for a null parent state.
		Document document = getStateTransitionDocument(null);
		Node importedError = document.importNode(traceError, true);
		document.getDocumentElement().appendChild(importedError);
	}
	
	/**
	 * Gets the state transition document of the given parent state. 
	 *  
	 * @param parentState the given parent state
	 * 
	 * @return the state transition document.
	 */
	private Document getStateTransitionDocument(ParentState parentState) {
		String key = parentState == null ? TestcaseConstants.STATE_DIAGRAM : parentState.getFilename();
		Document document = stateTransitions.get(key);
		if (document == null) {
			document = DomUtilities.newDocument("StateDiagram");
			stateTransitions.put(key, document);
		}
		
		return document;
	}
	
	/**
	 * Assigns the guard script ids to the guard events, where a script exists.
	 * 
	 * @param document the state transition document to process
	 */
	private void handleGuards(Document document) {
		try {
			// The testcase must be asynchronous. Any other type throws ClassCastException here,
			// which the catch below does not handle.
			AbstractAsynchronousTestcase testcase = (AbstractAsynchronousTestcase) getTestcase();
			
			// Matches event elements whose whole text is GUARD. Guards without a stored script get
			// no scriptId.
			final String expr = "//event[text()=\"GUARD\"]";
			
			NodeList nodes = (NodeList) DomUtilities.evaluate(document.getDocumentElement(), expr, XPathConstants.NODESET);
			int nNodes = nodes.getLength();
			
			// check for all guards if a script could be written to the trace, and 
			// if so set the script file id to the guard.
			for (int i = 0; i < nNodes; ++i) {
				Element item = (Element) nodes.item(i);
				String objectId = item.getAttribute("objectId");
				String scriptId = testcase.getGuardScript(objectId);
				
				if (scriptId != null)
					item.setAttribute("scriptId", scriptId);
			}
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}
	}
	
}
