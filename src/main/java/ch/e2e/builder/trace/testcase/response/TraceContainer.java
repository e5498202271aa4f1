package ch.e2e.builder.trace.testcase.response;

import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.TestcaseConstants;
import ch.e2e.builder.trace.testcase.uml.IOContainer;
import ch.e2e.builder.trace.testcase.uml.IOUmlObject;
import ch.e2e.builder.trace.testcase.uml.IterationUmlObject;
import ch.e2e.builder.trace.testcase.uml.ParentState;
import ch.e2e.builder.trace.testcase.uml.RootObject;
import ch.e2e.builder.trace.testcase.uml.Script;
import ch.e2e.dom.BridgeNamespaceContext;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Collects the output of one run (IO entries, scripts, iteration files and trace errors) and
 * writes it to the testcase trace folder.
 */
public abstract class TraceContainer implements Logging {

	private Map<String, Integer> genericIds = new HashMap<>();
	private IOContainer ioContainer;
	private Document traceErrorDocument;
	private Testcase testcase;
	/**
	 * Starts empty. addNamespaces fills it from the response root before any envelope lookup.
	 */
	private BridgeNamespaceContext namespaceContext = new BridgeNamespaceContext(new Node[0]);
	
	public TraceContainer(Testcase testcase) {
		this.testcase = testcase;
		ioContainer = new IOContainer(testcase.getIOFile());
	}
	
	/**
	 * Creates a new specialized root object.
	 * @param child the parent object
	 * @return a new RootObject
	 */
	public abstract RootObject createRootObject(Element child);
	
	/**
	 * Closes the object by writing all created objects.
	 * 
	 * @param responseDoc the response document
	 * @throws TransformerException
	 * @throws IOException
	 */
	public void close(Document responseDoc) throws IOException, TransformerException
	{
		// The IO container is closed first. The trace folder is created before any file is written
		// into it.
		ioContainer.close();
		
		// create the trace folder, if it does not exist
		testcase.getTraceFolder().mkdirs();
		
		// write the trace file, if there were exceptions caused by the trace doc
		if (traceErrorDocument != null)
			DomUtilities.serialize(new File(testcase.getTraceFolder(), "trace.errors"), traceErrorDocument, false);
	}
	
	/**
	 * Gets the container that builds the IO objects from all IO elements.
	 * @return the container
	 */
	public IOContainer getIOContainer() {
		return ioContainer;
	}
	
	/**
	 * Adds the IO element to the IOContainer
	 * @param ioNode the IO element to add.
	 * @param direction the direction of the IO element.
	 */
	public String addIOEntry(Element ioNode, String direction) {
		return ioContainer.addIOEntry(ioNode, direction);
	}
	
	/**
	 * Adds the iteration content to the list of iteration elements, in order to write it 
	 * to the trace output folder.
	 * 
	 * @param object the object representing the special trace object
	 * @param element the Iteration element
	 */
	@SuppressWarnings("unchecked")
	public <T extends IOUmlObject & IterationUmlObject> void addIterationElement(T object, Element element) {
		// create a generic id within the testcase scope
		int id = newGenericId(object.getOriginalName());
		
		// set the id in the iteration object
		object.setId(id);
		
		// set the id also in the iteration element
		element.setAttribute("id", String.valueOf(id));

		// The element is copied into a document of its own and written as the object file name
		// plus the XML extension. A write failure is only logged, and the id stays assigned.
		Document genericDocument = DomUtilities.newDocument();
		Node importedNode = genericDocument.importNode(element, true);
		genericDocument.appendChild(importedNode);
		
		try {
			DomUtilities.serialize(new File(getTestcase().getTraceFolder(), object.getFilename() + TestcaseConstants.EXTENSION_XML), genericDocument, false);
		} catch (Exception e) {
			logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
			logger.throwing(getClass().getName(), "addAdapter", e);
		}
	}
	
	/**
	 * Creates a generic id for coverted objects like generic 
	 * bounded objects or fixed communication area elements. 
	 * The id is unique within the testcase and used to
	 * distinguish those elements in the tree viewer.
	 * 
	 * @param key the name of the object to build the 
	 * 		id for.   
	 * 
	 * @return the id
	 */
	private int newGenericId(String key) {
		// Counters are kept per key and start at 1. Three calls with "Loop" give 1, 2 and 3, and a
		// new key starts again at 1.
		Integer id = this.genericIds.get(key);
		
		id = (id == null) ? 1 : id + 1;
		
		this.genericIds.put(key, id);
		
		return id;
	}
	
	/**
	 * Adds a trace error element to the trace error document. If the document is not yet created, a new document
	 * is created.
	 * @param traceError the trace error element to add
	 */
	public void addTraceError(Element traceError) {
		// Created lazily, so close writes trace.errors only if at least one error was added.
		if (traceErrorDocument == null)
			traceErrorDocument = DomUtilities.newDocument("TraceErrors");
		
		Node importedError = traceErrorDocument.importNode(traceError, true);
		traceErrorDocument.getDocumentElement().appendChild(importedError);
	}
	
	/**
	 * Gets the testcase.
	 * @return the testcase.
	 */
	public Testcase getTestcase() {
		return testcase;
	}
	
	/**
	 * Adds a script object to the trace container and sets the file identifier to the
	 * script object for reference in the trace tree. 
	 * 
	 * @param script the Script object to add
	 * @return the file identifier, or null if the script could not be stored
	 */
	public String addScript(Script script) {
		String id = ioContainer.addScript(script);
		
		// The id is set even when it is null, i.e. when the script could not be stored.
		script.setIoId(id);
		
		return id;
	}	
	
	/**
	 * Adds an element on the end of the document representing the parent state object.
	 * @param parentState the parent state
	 * @param element the element to add
	 */
	public void addElement(ParentState parentState, Element element) {
		// mainly used for asynchronous state tree
	}
	
	/**
	 * Gets the namespace context of the trace element; 
	 * @return the namespace context; 
	 */
	public BridgeNamespaceContext getNamespaceContext() {
		return namespaceContext;
	}
	
	/**
	 * Adds the bridge namespace to the namespace context (used to inspect trace elements).
	 * @param element the element to inspect
	 */
	public void addNamespaces(Element element) {
		namespaceContext.addNamespaces(element);
	}
}
