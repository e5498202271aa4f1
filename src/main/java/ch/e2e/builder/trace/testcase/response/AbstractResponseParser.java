package ch.e2e.builder.trace.testcase.response;

import ch.e2e.builder.trace.request.SOAPResponse;
import ch.e2e.builder.trace.testcase.AbstractAsynchronousTestcase;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.TestcaseConstants;
import ch.e2e.builder.trace.testcase.TraceSettings;
import ch.e2e.builder.trace.testcase.uml.IOContainer;
import ch.e2e.builder.trace.testcase.uml.TypeMapper;
import ch.e2e.builder.trace.testcase.uml.UmlObjectFactory;
import ch.e2e.builder.trace.testcase.uml.UmlTree;
import ch.e2e.dom.BridgeNamespaceContext;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.IOException;
import java.time.Instant;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Parses a test run response into trace files in the testcase trace folder and keeps the results
 * for the caller. Each parse call replaces the container, tree and run date of the previous one.
 */
public abstract class AbstractResponseParser {
	
	/**
	 * The pattern of the version information.
	 */
	protected final Matcher VERSION_FINDER = Pattern.compile("\\d+(:?[_.]\\d+)*").matcher("");
	
	/**
	 * The tree to display in the TraceViewer
	 */
	protected UmlTree umlTree;
	
	/**
	 * A container class of the special trace objects like Iteration, Script and
	 * IO elements. 
	 */
	protected TraceContainer traceContainer;
	
	/**
	 * Indicator for SOAP errors contained in the soap response file.
	 */
	protected boolean responseHasErrors;
	
	/**
	 * The date and time of the last run.
	 */
	protected long lastRunDate;
	
	/**
	 * The e2e bridge version.
	 */
	protected String serverVersion;
	
	/**
	 * Parses the response of a synchronous testcase. Reads the response 
	 * data from the SOAPResponse instance, creates a trace tree and writes the 
	 * information to the testcase source folder. 
	 * 
	 * @param response the response
	 * @param testcase	the testcase
	 * @throws IOException 
	 * @throws TransformerException 
	 */
	public void parse(SOAPResponse response, AbstractSynchronousTestcase testcase) throws IOException, TransformerException
	{
		// A new container is created for each synchronous parse, so generic ids and trace errors
		// never carry over between parses.
		traceContainer = new SynchronousTraceContainer(testcase);
		
		Document	responseDocument = response.getResponseDocument();
		Document	requestDocument = DomUtilities.newDocument("Request");

		try {
			if (testcase.isRPCEncoding())
				testcase.getRequest().fillRequestRoot(requestDocument.getDocumentElement(), testcase, traceContainer);
			else {
				testcase.getRequest().fillDocumentEncodedRequestRoot(requestDocument.getDocumentElement(), testcase);
				
				// Document encoded responses are written here before replaceResponseIO below
				// changes their types.
				DomUtilities.serialize(testcase.getDocumentEncodedResponseFile(), responseDocument, true);
			}
		} catch (SAXException | ParserConfigurationException e) {
			// ignore
		}
		
		// Must run before replaceResponseIO and containsErrors. Both look up the SOAP envelope
		// namespace in this context.
		traceContainer.addNamespaces(responseDocument.getDocumentElement());
		
		// change the types from xsd namespace to e2e namespace for the fixed and unbound communication area elements 
		replaceResponseIO(responseDocument, traceContainer);
		
		// write the complete SOAP request to the trace folder
		DomUtilities.serialize(new File(testcase.getTraceFolder(), "request"), requestDocument, true);
		responseHasErrors = containsErrors(responseDocument);
		
		// write the complete SOAP response to the trace folder
		DomUtilities.serialize(testcase.getResponseFile(), responseDocument, true);
		
		// The tree is built before close, because close writes what has been collected in the
		// container.
		umlTree = createUmlTree(response.getTraceDocument(), testcase);
		
		// One instant serves both the stored run date and the date written to the system document.
		Instant now = Instant.now();
		lastRunDate = now.toEpochMilli();
		
		traceContainer.close(responseDocument);
		
		createSystemDocument(testcase, now, serverVersion, umlTree);
	}
	
	/**
	 * Parses the response document
	 *  
	 * @param response the response to parse
	 * @param testcase the testcase under inspection
	 * @param traceContainer the trace container 
	 * @throws IOException
	 * @throws TransformerException
	 */
	public void parse(Document response, AbstractAsynchronousTestcase testcase, TraceContainer traceContainer) throws IOException, TransformerException
	{
		// The caller supplies the container. Close below writes everything collected in it.
		this.traceContainer = traceContainer;
		umlTree = createUmlTree(response, testcase);
	
		DomUtilities.serialize(testcase.getResponseFile(), response, true);
		
		Instant now = Instant.now();
		lastRunDate = now.toEpochMilli();
		
		
		traceContainer.close(response);
		
		// Unlike the synchronous variant, this overload only builds the document, and it is
		// written here.
		Document systemDoc = createSystemDocument(testcase, now, serverVersion, umlTree);
		DomUtilities.serialize(new File(testcase.getTraceFolder(), TestcaseConstants.SYSTEM_INFO), systemDoc, false);
	}
	
	/**
	 * Gets an indicator of SOAP errors contained in the soap response 
	 * file. 
	 * 
	 * @return true if errors were found, false otherwise.
	 */
	public boolean responseHasErrors() {
		return responseHasErrors;
	}
	
	/**
	 * Gets the date and time of the last run.
	 * @return the last run date
	 */
	public long getLastRunDate() {
		return lastRunDate;
	}
	
	/**
	 * Gets the trace object container.
	 * @return the trace object container
	 */
	public TraceContainer getTraceContainer() {
		return traceContainer;
	}
	
	/**
	 * Gets the trace information in a tree at the end of the parsing process.
	 * 
	 * @return the tree or <code>null</code> if the trace information is disabled.
	 */
	public UmlTree getUmlTree() {
		return umlTree;
	}
	
	/**
	 * Creates the tree from the trace document of the response. This method is 
	 * overridden by parsers supporting the trace document format. The method 
	 * returns always <code>null</code>.
	 *  
	 * @param traceDocument the trace document to process.
	 * @param testcase the testcase.
	 * @return always <code>null</code>
	 */
	protected UmlTree createUmlTree(Document traceDocument, AbstractSynchronousTestcase testcase) {
		// With this base behaviour there is no tree. getUmlTree returns null, and
		// createSystemDocument reports "Compiled without trace" when tracing is enabled.
		return null;
	}
	
	protected UmlTree createUmlTree(Document traceDocument, AbstractAsynchronousTestcase testcase) {
		return null;
	}

	/**
	 * Creates an information document for a synchronous testcase. The information document is used by the
	 * trace viewer to determine if the trace source folder is a RPC encoded or a document encoded testcase.
	 * It also contains information about the trace level applied. The document is written to the tracing source
	 * folder of the testcase.
	 * 
	 * @param testcase the testcase to write the info document for.
	 * @param runtime the date and time of the test case execution.
	 * @param serverVersion the version of the e2e bridge.
	 * @param umlTree the parsed trace tree.
	 * @throws TransformerException
	 * @throws IOException
	 */
	protected void createSystemDocument(AbstractSynchronousTestcase testcase, Instant runtime, String serverVersion, UmlTree umlTree) throws TransformerException, IOException {
		Document	result = DomUtilities.newDocument("System");
		Element		root = result.getDocumentElement();
		
		Element		soapAction = result.createElement("soapAction");
		
		soapAction.appendChild(result.createTextNode(testcase.getSoapAction()));
		root.appendChild(soapAction);
		
		Element		documentStyle = result.createElement("documentStyle");
		
		documentStyle.appendChild(result.createTextNode(testcase.isRPCEncoding() ? TestcaseConstants.ENCODING_RPC : TestcaseConstants.ENCODING_DOCUMENT));
		root.appendChild(documentStyle);
		
		// Without a recognizable version the version element is still written, with a placeholder value.
		if (serverVersion != null && VERSION_FINDER.reset(serverVersion).matches()) {
			// Underscores become dots, e.g. "6_0_12" gives "6.0.12". Only the parameter is
			// reassigned, not the field.
			serverVersion = VERSION_FINDER.group().replace('_', '.');
		} else {
			serverVersion = "unkown";
		}
		
		Element		version = result.createElement("version");
		
		version.appendChild(result.createTextNode(serverVersion));
		root.appendChild(version);
		
		Element		lastRun = result.createElement("lastRun");
		
		Element		date = result.createElement("date");
		
		date.appendChild(result.createTextNode(runtime.toString()));
		lastRun.appendChild(date);

		Element		location = result.createElement("location");
		
		location.appendChild(result.createTextNode(testcase.getLocation()));
		lastRun.appendChild(location);
		
		Element		trace = result.createElement("Trace");
		Element		traceLevel = result.createElement("tracelevel");

		String		traceLevelStr;
		
		// There are three outcomes. Disabled tracing gives "None". Enabled tracing without a tree
		// gives "Compiled without trace". Otherwise the level is Full, and every other level is
		// reported as Moderate.
		if (testcase.getTraceSettings().isEnabled()) {
			if (umlTree != null) {
				traceLevelStr = (testcase.getTraceSettings().getTraceLevel() == TraceSettings.TraceLevel.Full) ? TraceSettings.TraceLevel.Full.toString() : TraceSettings.TraceLevel.Moderate.toString();

				// The TraceError element comes before tracelevel inside Trace, and it is only
				// written when the tree recorded an error.
				if (umlTree.hasTraceError()) {
					// mark the trace summary object on the trace tree
					Element traceError = result.createElement("TraceError");
					traceError.appendChild(result.createTextNode(umlTree.getTraceError().getMessage()));
					trace.appendChild(traceError);
				}
			} else
				traceLevelStr = "Compiled without trace";
		} else 		
			traceLevelStr = "None";

		traceLevel.appendChild(result.createTextNode(traceLevelStr));
		trace.appendChild(traceLevel);
		
		lastRun.appendChild(trace);
		
		root.appendChild(lastRun);
		
		DomUtilities.serialize(new File(testcase.getTraceFolder(), TestcaseConstants.SYSTEM_INFO), result, false);
	}


	/**
	 * Creates an information document for an asynchronous testcase. The information document is used by the
	 * trace viewer to generate the system.info file. It also contains information about the trace level applied.
	 * This implementation returns always <code>null</code>.
	 * 
	 * @param testcase the testcase to write the info document for.
	 * @param runtime the date and time of the test case execution.
	 * @param serverVersion the version of the e2e bridge.
	 * @param umlTree the parsed trace tree.
	 * @return the information document
	 */
	@SuppressWarnings("unused")
	protected Document createSystemDocument(AbstractAsynchronousTestcase testcase, Instant runtime, String serverVersion, UmlTree umlTree) {
		return null;
	}

	/**
	 * Determines if a response contains SOAP errors on the form < SOAP:Fault code="xx"/>. 
	 * @param responseDocument the response document to search for errors
	 * @return true if errors were found, false otherwise.
	 */
	protected boolean containsErrors(Document responseDocument) {
		// The envelope namespace comes from the container context, which parse fills from the
		// response root first.
		BridgeNamespaceContext namespaceContext = traceContainer.getNamespaceContext();
		String uri = namespaceContext.getNamespaceURI(namespaceContext.getSoapEnvelopePrefix());
		
		// Fault elements are counted at any depth. None, or a null list, means no errors.
		NodeList faults = responseDocument.getElementsByTagNameNS(uri, "Fault");
		
		return (faults!= null && faults.getLength() > 0);
	}

	/**
	 * Create the UML trace tree.
	 * 
	 * @param traceNode the trace document.
	 * @param traceSettings the LAST trace settings applied during the test case execution. 
	 * @return the parsed UML tree.
	 */
	protected UmlTree createUmlTree(Node traceNode, TraceSettings traceSettings) {
		// The trace node must be an Element, else the cast throws ClassCastException.
		UmlTree uml = UmlObjectFactory.createUmlTree((Element) traceNode, traceContainer);
		
		// Inspection checks run on the finished tree, using the last applied trace settings.
		traceSettings.checkInspection(uml);
		return uml;
	}
	
	/**
	 * Changes the namespace and the type name of the fixed and unbounded communication area
	 * elements for the given response to reflect the changed namespace from xsd namespace to the
	 * e2e namespace.
	 * 
	 * @param responseDocument the response document to process
	 * @param traceContainer the trace object container.
	 */
	protected void replaceResponseIO(Document responseDocument, TraceContainer traceContainer)
	{
		BridgeNamespaceContext namespaceContext = traceContainer.getNamespaceContext();
		String uri = namespaceContext.getNamespaceURI(namespaceContext.getSoapEnvelopePrefix());
		NodeList responses = responseDocument.getElementsByTagNameNS(uri, "Body");
		
		// Only a response with exactly one Body is processed. Zero or several Bodies leave the
		// document unchanged.
		if (responses != null && responses.getLength() == 1)
		{
			Element body = (Element) responses.item(0);
			NodeList childNodes = body.getChildNodes();
			Element responseElement = null;
			int length = childNodes.getLength();
			
			// find the response node under the Body node
			for (int i = 0; i < length && responseElement == null; ++i) {
				Node child = childNodes.item(i);
				if (child instanceof Element)
					responseElement = (Element) child;
			}

			// the response node may be null if we have a one-way operation
			if (responseElement != null) {
				IOContainer ioContainer = traceContainer.getIOContainer();
				
				NodeList children = responseElement.getChildNodes();
				
				length = children.getLength();
				for (int i = 0; i < length; ++i) {
					Node child = children.item(i);
					
					if (child instanceof Element) {
						// Types are mapped in place before the entry is added, so both the IO
						// container and the response written later see the e2e types.
						TypeMapper.mapTypes((Element) child, namespaceContext);
						ioContainer.addIOEntry((Element) child, "RESPONSE");
					}
				}
			}
		}
	}
}
