package ch.e2e.builder.trace.request;

import ch.e2e.builder.trace.testcase.response.MockInfo;
import ch.e2e.builder.trace.tools.NamespacesManager;
import ch.e2e.builder.trace.tools.XMLConstants;
import ch.e2e.dom.DomUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents a SOAP response.
 * 
 * <pre>
 * The structure of the response object is as follows:
 * 
 * SOAP response (this class)
 *   +- responseDocument
 *   |    +- SOAP Envelope
 *   |         +- SOAP Header
 *   |         |    +- bridge/Mock
 *   |         +- SOAP Body
 *   +- traceDocument
 *        +- TraceResponse
 *             +- bridge/Trace
 * </pre>
 * 
 */
public class SOAPResponse {
    /** The complete response from the managed system */
    private Document responseDocument;
    /** The trace information separated from the response */
    private Document traceDocument;
    /** The mock information from the SOAP header */
    private MockInfo mockInfo;


    /**
     * Creates a new SOAPResponse object with the given response document. The trace document will
     * be extracted from the response document. The mock info will be read from the response
     * document.
     * 
     * @param resultDocument The response document from the managed system
     * @param namespacesManager The namespaces manager
     */
    public SOAPResponse(Document resultDocument, NamespacesManager namespacesManager) {
        responseDocument = resultDocument;
        // Bridge Trace elements are searched anywhere in the response, not only in the header.
        NodeList traces = resultDocument.getElementsByTagNameNS(XMLConstants.NAMESPACE_URI_BRIDGE, XMLConstants.XML_Trace);

        // Only the first Trace element is separated; any further ones stay in the response.
        // Without one, traceDocument stays null.
        if ((traces != null) && (traces.getLength() > 0)) {
            traceDocument = DomUtilities.newDocument(XMLConstants.XML_TraceResponse);
            // The node is imported, copying its whole subtree, because a node cannot be appended
            // to a document that does not own it.
            Node importedTrace = traceDocument.importNode(traces.item(0), true);
            traceDocument.getDocumentElement().appendChild(importedTrace);
            // The original is removed after the copy, so getResponseDocument returns the response
            // without its trace data.
            traces.item(0).getParentNode().removeChild(traces.item(0));
        }

        // This runs after the trace is removed; mock info comes only from the header.
        mockInfo = createMockInfo(namespacesManager);
    }


    /**
     * Creates a new SOAPResponse object with the given response document and the trace document.
     * The mock info will be read from the response document.
     * 
     * @param responseDocument The response document
     * @param traceDocument The trace document
     * @param namespacesManager The namespaces manager
     */
    public SOAPResponse(Document responseDocument, Document traceDocument,
            NamespacesManager namespacesManager) {
        this.responseDocument = responseDocument;
        // Both documents are kept as given; nothing is moved or removed here.
        this.traceDocument = traceDocument;

        mockInfo = createMockInfo(namespacesManager);
    }


    /**
     * Gets the SOAP response document.
     * 
     * @return The SOAP response document
     */
    public Document getResponseDocument() {
        return responseDocument;
    }


    /**
     * Gets the separated trace data.
     * 
     * @return The trace data
     */
    public Document getTraceDocument() {
        return traceDocument;
    }


    /**
     * Gets the mock info or null, if there isn't any.
     * 
     * @return The mock info
     */
    public MockInfo getMockInfo() {
        return mockInfo;
    }


    /**
     * Finds the mock info in the response header and creates a new MockInfo object.
     * 
     * @param namespacesManager The namespaces manager
     * @return The mock info object or null, if there isn't any
     */
    private MockInfo createMockInfo(NamespacesManager namespacesManager) {
        MockInfo mockInfo = null;

        if (responseDocument != null) {
            // A null manager falls back to the SOAP 1.1 envelope URI, the same default SOAPFault
            // uses.
            String uri = (namespacesManager == null) ? "http://schemas.xmlsoap.org/soap/envelope/"
                    : namespacesManager.getSoapEnvelopeNamespaceUri();

            // Only the first Header is searched, and only a Mock element inside it counts.
            Element headerElement = (Element) responseDocument.getDocumentElement()
                    .getElementsByTagNameNS(uri, XMLConstants.XML_Header)
                    .item(0);

            if (headerElement != null) {
                Element mockElement = (Element) headerElement.getElementsByTagNameNS(
                        XMLConstants.NAMESPACE_URI_BRIDGE, XMLConstants.XML_Mock)
                        .item(0);

                if (mockElement != null) {
                    mockInfo = new MockInfo(mockElement);
                }
            }
        }

        return mockInfo;
    }
}
