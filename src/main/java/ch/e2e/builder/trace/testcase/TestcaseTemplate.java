package ch.e2e.builder.trace.testcase;

import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.IOException;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * This class represents a testcase template, read from a template element or
 * a template file.
 */
public abstract class TestcaseTemplate {
	/** SOAP versions */
	public enum SoapVersion {
		SOAP11, SOAP12
	}

	/** The fully qualified name of the operation this template is for. */
	protected String operation;

	/** The name of the service necessary to execute this template. */
	protected String service;

	/** The optional location of the service or <code>null</code>. */
	protected String location;
	
	/** the uri of the test control service */
	protected String controlUrl;
	
	protected String fullQualifiedName;


	protected abstract void initialize(Element newTemplate);

	/**
	 * Constructor: TestcaseTemplate
	 * 
	 * @param newTemplate
	 *            the element containing this template's definitions.
	 */
	public TestcaseTemplate(Element newTemplate) {
		// initialize runs before subclass field initializers. A value it assigns to a subclass
		// field that has an initializer is overwritten afterwards.
		this.initialize(newTemplate);
	}

	/**
	 * Constructor: TestcaseTemplate
	 * 
	 * @param templateFile
	 *            the file containing this template's definitions.
	 */
	public TestcaseTemplate(File templateFile) {
		// Set before parsing so getTemplateFile still returns the file if parsing fails.
		this.templateFile = templateFile;
		try {
			Document templateDocument = DomUtilities.parse(templateFile, false,
					false);
			initialize(templateDocument.getDocumentElement());
		} catch (Exception e) {
			// Parse errors are only logged; the template is left with whatever fields initialize
			// set, possibly none.
			Logging.logger.severe("Caught a " + e.getClass().getName() + ": "
					+ e.getMessage());
			Logging.logger.throwing(getClass().getName(), "", e);
		}
	}

	
	
	/**
	 * Return SOAP version by checking namespace definitions
	 * 
	 * @param node
	 *            an Envelope element
	 * @return the SOAP version
	 */
	public static SoapVersion soapVersion(Node node) {
		// Non-element nodes such as text return null attributes.
		NamedNodeMap attributes = node.getAttributes();
		if (attributes == null)
			return null; // no attributes -> no SOAP version

		// check soap 1.2 namespace
		if (attributes.getNamedItemNS("http://www.w3.org/2000/xmlns/", "soap12") != null)
			return SoapVersion.SOAP12;

		// check soap 1.1 namespace
		if (attributes.getNamedItemNS("http://www.w3.org/2000/xmlns/", "soap") != null)
			return SoapVersion.SOAP11;

		return null; // no SOAP namespace found
	}

	/**
	 * Returns this template's file.
	 * 
	 * @return this template's file.
	 */
	public File getTemplateFile() {
		return templateFile;
	}

	/** the file originated this template */
	private File templateFile;
	
	
	public String getFullQualifiedName() {
		return fullQualifiedName;
	}

	/**
	 * Returns the operation this template is for.
	 * 
	 * @return the requested constant.
	 */
	public String getOperation() {
		return operation;
	}

	/**
	 * Returns the service this template is for.
	 * 
	 * @return the requested constant.
	 */
	public String getService() {
		return service;
	}

	/**
	 * Returns the location.
	 * 
	 * @return the location or null.
	 */
	public String getLocation() {
		return location;
	}
	
	/**
	 * Returns the control service.
	 * 
	 * @return the control service or null.
	 */
	public String getControlUrl() {
		return controlUrl;
	}
	
	public void setControlUrl(String controlUrl) {
		this.controlUrl = controlUrl;
	}
	

	void setHome(File home) {
		// Replaces any file set by the constructor or write with the fixed template file name in
		// home.
		templateFile = new File(home, TestcaseConstants.TEMPLATE_FILE);
		
	}

	/**
	 * Writes the given testcase element to the given template file.
	 * 
	 * @param templateFile
	 *            the file to write to.
	 * @param testcaseElement
	 *            the element to write.
	 * @throws IOException
	 * @throws TransformerException
	 */
	public void write(File templateFile, Element testcaseElement) throws IOException, TransformerException {
		this.templateFile = templateFile;
		Document document = DomUtilities.newDocument();
		// The element must be imported first; appending a node owned by another document throws a
		// DOMException.
		testcaseElement = (Element) document.importNode(testcaseElement,true);
		document.appendChild(testcaseElement);
		DomUtilities.serialize(getTemplateFile(),document,true);
		
	}
	
	protected String getAttribute(Element testcaseTemplate, String attributeName) {
		// Returns null, not the DOM default empty string, for a missing attribute.
		return testcaseTemplate.hasAttribute(attributeName)?testcaseTemplate.getAttribute(attributeName):null;
	}

}
