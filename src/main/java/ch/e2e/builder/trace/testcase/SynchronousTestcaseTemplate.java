/*
 * Reads a synchronous testcase template element into fields. The service, porttype and operation
 * attributes form a dotted qualified name, and XPath lookups under System fill location, control
 * URL, document style and SOAP action. A RequestTemplate is then built from the Request and
 * System/namespaces children. The SOAP namespace getters delegate to that request template's
 * namespaces manager, so they depend on initialize having set it.
 */
package ch.e2e.builder.trace.testcase;

import ch.e2e.builder.trace.testcase.request.RequestTemplate;
import ch.e2e.dom.DomUtilities;

import java.io.File;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Contains the template information for synchronous testcases. 
 */
public class SynchronousTestcaseTemplate extends TestcaseTemplate {
	
	/**
	 * Paths are relative to the template element; the text() forms select text nodes whose value
	 * is read, while the namespaces path selects the element itself.
	 */
	private static final String LOCATION_EXPRESSION;
	private static final String CONTROL_EXPRESSION;
	private static final String DOCUMENT_STYLE_EXPRESSION;
	private static final String SOAP_ACTION_EXPRESSION;
	private static final String NAMESPACES_EXPRESSION;
	static {
		LOCATION_EXPRESSION = "System/location/text()";
		CONTROL_EXPRESSION = "System/control/text()";
		DOCUMENT_STYLE_EXPRESSION = "System/documentStyle/text()";
		SOAP_ACTION_EXPRESSION = "System/soapAction/text()";
		NAMESPACES_EXPRESSION = "System/namespaces";
	}	

	private String porttype;
	private String soapAction;
	/**
	 * Stays false unless the documentStyle text equals TestcaseConstants.ENCODING_RPC.
	 */
	private boolean rpcEncoding;
	private RequestTemplate requestTemplate;
	/**
	 * Creates a new instance of SynchronousTestcaseTemplate.
	 *
	 * @param templateFile the file that contains the template
	 */
	public SynchronousTestcaseTemplate(File templateFile) {
		super(templateFile);
	}
	
	public SynchronousTestcaseTemplate(Element testcaseTemplate) {
		super(testcaseTemplate);
	}
	
	public String getPorttype() {
		return porttype;	
	}
	
	public boolean isRPCEncoding() {
		return rpcEncoding;
	}
	
	public String getSoapAction() {
		return soapAction;	
	}	
		
	public RequestTemplate getRequestTemplate() {
		return requestTemplate;
	}		
	
	/**
	 * Throws NullPointerException if requestTemplate was never set, for example when its XPath
	 * lookup failed.
	 */
	public String getSoapNamespaceUri() {
		return getRequestTemplate().getNamespacesManager().getSoapNamespaceUri();		
	}
	
	public String getSoapEnvelopeNamespaceUri() {
		return getRequestTemplate().getNamespacesManager().getSoapEnvelopeNamespaceUri();
	}
	
	public String getSoapEncodingNamespaceUri() {
		return getRequestTemplate().getNamespacesManager().getSoapEncodingNamespaceUri();	
	}
	
	@Override
	protected void initialize(Element testcaseTemplate) {
		service = getAttribute(testcaseTemplate, "service");
		porttype = getAttribute(testcaseTemplate, "porttype");
		operation = getAttribute(testcaseTemplate, "operation");
		// For example, service "A", porttype "B" and operation "C" give "A.B.C".
		fullQualifiedName = service + '.' + porttype + '.' + operation;
		
		XPath xPath = DomUtilities.newXPath();

		// Each lookup has its own try, so a failing expression leaves only that field unset; a
		// missing node also leaves the field unchanged.
		try {
			Node locationNode = (Node)xPath.evaluate(LOCATION_EXPRESSION, testcaseTemplate, XPathConstants.NODE);
	
			if(locationNode != null) {
				location = locationNode.getNodeValue();
			}
		} catch(XPathExpressionException e) {
		}		

		try {
			Node controlUrlNode = (Node)xPath.evaluate(CONTROL_EXPRESSION, testcaseTemplate, XPathConstants.NODE);
	
			if(controlUrlNode != null) {
				controlUrl = controlUrlNode.getNodeValue();		
			}
		} catch(XPathExpressionException e) {
		}		
		
		try {
			Node documentStyleNode = (Node)xPath.evaluate(DOCUMENT_STYLE_EXPRESSION, testcaseTemplate, XPathConstants.NODE);
			if(documentStyleNode != null) {					
				String documentStyle = documentStyleNode.getNodeValue();
				// Must happen before the request template is built, because rpcEncoding is passed
				// to it.
				rpcEncoding = documentStyle.equals(TestcaseConstants.ENCODING_RPC);
			}
		} catch(XPathExpressionException e) {
		}				
			
		try {
			Node soapActionNode = (Node)xPath.evaluate(SOAP_ACTION_EXPRESSION, testcaseTemplate, XPathConstants.NODE);
			// A missing soapAction node gives an empty string rather than null.
			soapAction = (soapActionNode == null ? "" : soapActionNode.getNodeValue());
		} catch(XPathExpressionException e) {
		}
		
		try {			
			Element requestElement = (Element) xPath.evaluate("Request", testcaseTemplate, XPathConstants.NODE);			
			// The template file's folder becomes the request template's home; it is null when no
			// template file is known.
			File home = getTemplateFile() == null ? null : getTemplateFile().getParentFile();
			requestTemplate = new RequestTemplate(home,
												  requestElement,
												  (Element)xPath.evaluate(NAMESPACES_EXPRESSION, testcaseTemplate, XPathConstants.NODE),
												  rpcEncoding);
		} catch(XPathExpressionException e) {
		}
					
	}
			
}
