package ch.e2e.builder.trace.testcase.response;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Mock summary, counts and errors read from a mock element of the SOAP response.
 */
public class MockInfo {

	/**
	 * A class representing a mock error.
	 */
	public static class Error {
		
		private final int code;
		private final String component;
		private final String error;
		
		/**
		 * Creates an error instance. 
		 * @param element the error element to read the information from
		 */
		public Error(Element element) {
			// A missing or non-numeric code attribute throws NumberFormatException, because
			// getAttribute returns an empty string when the attribute is absent.
			this.code = Integer.parseInt(element.getAttribute("code"));
			this.component = element.getAttribute("component");
			this.error = element.getTextContent();
		}
		
		
		/**
		 * Gets the error code.
		 * @return the code.
		 */
		public int getCode() { return code; }
		
		/**
		 * Gets the mock component that caused the error. 
		 * @return the component
		 */
		public String getComponent() { return component; }
		
		/**
		 * Gets the error message. 
		 * @return the error message
		 */
		public String getError() { return error; }
	}

	
	private final String fullInfo;
	private final String summary;
	private final int numberOfMockups;
	private final int numberOfMockupsUsed;
	private final Error[] errors;
	
	/**
	 * Constructs a MockInfo instance.
	 * @param mockElement the mock element in the soap response document to read the information from.
	 */
	public MockInfo(Element mockElement) {
		StringBuilder infoBuilder = new StringBuilder();
		
		// The mock element must hold a Summary element in the bridge namespace. Otherwise item(0)
		// is null and this throws NullPointerException. Only the first Summary is used.
		Element summaryElement = (Element) mockElement.getElementsByTagNameNS("http://e2e.ch/bridge", "Summary").item(0);
		this.summary = summaryElement.getTextContent();
		infoBuilder.append(summary).append("\n");
		
		// Both counts must be integer attributes, else NumberFormatException.
		this.numberOfMockups = Integer.parseInt(summaryElement.getAttribute("mockups"));
		this.numberOfMockupsUsed = Integer.parseInt(summaryElement.getAttribute("mockupsUsed"));
		
		NodeList errorNodes = mockElement.getElementsByTagNameNS("http://e2e.ch/bridge", "Error");
		
		this.errors = new Error[errorNodes.getLength()]; 
		for (int i = 0, length = errorNodes.getLength(); i < length; ++i) {
			errors[i] = new Error((Element) errorNodes.item(i));
			
			// build the full mock info string representation 
			infoBuilder.append(errors[i].getError()).append("\n");
		}
		
		// The summary line is followed by one line per error, so with two errors fullInfo holds
		// three lines.
		this.fullInfo = infoBuilder.toString();
	}
	
	/**
	 * Gets a summary information. 
	 * @return the summary.
	 */
	public String getSummary() {
		return summary;
	}
	
	/**
	 * Gets the mock errors.
	 * @return the errors
	 */
	public Error[] getErrors() {
		// Returns the internal array, so changes to it affect this instance.
		return errors;
	}
	
	/**
	 * Gets the information about the error status.
	 * @return true if errors were encountered when mocking otherwise false.
	 */
	public boolean containsErrors() {
		return errors.length > 0;
	} 
	
	/**
	 * Gets the number of equivalence class indexed mockups over all components.
	 * @return the information
	 */
	public int getNumberOfMockups() {
		return numberOfMockups;
	}
	
	/**
	 * Gets the number of equivalence class indexed mockups used when generating the response.
	 * @return the information
	 */
	public int getNumberOfMockupsUsed() {
		return numberOfMockupsUsed;
	}
}
