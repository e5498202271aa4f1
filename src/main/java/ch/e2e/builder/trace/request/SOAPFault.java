package ch.e2e.builder.trace.request;

import ch.e2e.builder.base.message.SendErrorEvent;
import ch.e2e.builder.trace.tools.NamespacesManager;
import ch.e2e.dom.DomUtilities;
import ch.e2e.event.EventController;
import ch.e2e.util.StringTools;

import java.io.StringReader;

import org.w3c.dom.Document;

/**
 * Class creates a SOAP Fault message from a given error code and message.
 * 
 */
public class SOAPFault extends SOAPResponse {
    /** The fault message */
    private String message;


    /**
     * Creates a new SOAPFault object with the given error code and message.
     * 
     * @param code Error code
     * @param message Fault message
     * @param namespacesManager The namespaces manager
     */
    public SOAPFault(String code, String message, NamespacesManager namespacesManager) {
        // The fault document is built statically before the superclass constructor runs. The
        // generated envelope has no Header and no bridge Trace element, so a fault always has a
        // null mock info and a null trace document.
        super(createSOAPFaultNode(code, message, namespacesManager), null);
        this.message = message;
    }


    /**
     * Gets the fault message.
     * 
     * @return The fault message
     */
    public String getMessage() {
        return message;
    }


    /**
     * Creates a String from a given error code and message which contains a valid SOAP Fault
     * message.
     * 
     * @param code Error code
     * @param msg Fault message
     * @param namespacesManager The namespaces manager
     * @return SOAP Fault message as a String object
     */
    private static String createSOAPFaultString(String code, String msg,
            NamespacesManager namespacesManager) {
        // Only the message goes through replaceXMLEntities; the code is inserted into the template
        // unchanged.
        msg = StringTools.replaceXMLEntities(msg);
        String env;
        String enc;
        // The "env" prefix is used only when no namespaces manager is given.
        String soapEnvelopeNamespacePrefix = "env";

        // Without a manager, the SOAP 1.1 envelope and encoding URIs are hard-coded. With a
        // manager, its URIs and prefixes are used for both the declaration and every element name,
        // so the two always match.
        if (namespacesManager == null) {
            env = "xmlns:env=\"http://schemas.xmlsoap.org/soap/envelope/\"";
            enc = "env:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"";
        } else {
            String soapEnvelopeNamespaceUri = namespacesManager.getSoapEnvelopeNamespaceUri();
            String soapEncodingNamespaceUri = namespacesManager.getSoapEncodingNamespaceUri();

            soapEnvelopeNamespacePrefix = namespacesManager
                    .getPrefix(soapEnvelopeNamespaceUri);
            String soapEncodingNamespacePrefix = namespacesManager
                    .getPrefix(soapEncodingNamespaceUri);

            env = "xmlns:" + soapEnvelopeNamespacePrefix + "=\"" + soapEnvelopeNamespaceUri + "\"";
            enc = soapEnvelopeNamespacePrefix + ":encodingStyle=\""
                    + soapEncodingNamespaceUri + "\"";
        }

        // faultcode and faultstring are always "Client"; only the detail code and description
        // vary. For example, prefix "soap" yields <soap:Envelope xmlns:soap="..."
        // soap:encodingStyle="...">.
        return (
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
            + "<" + soapEnvelopeNamespacePrefix + ":Envelope " + env + " " + enc + ">\n"
            + "\t<" + soapEnvelopeNamespacePrefix + ":Body>\n"
            + "\t\t<" + soapEnvelopeNamespacePrefix + ":Fault type=\"SOAPResponse\">\n"
            + "\t\t\t<faultcode type=\"Base Types.String\">Client</faultcode>\n"
            + "\t\t\t<faultstring type=\"Base Types.String\">Client error</faultstring>\n"
            + "\t\t\t<detail>\n"
            + "\t\t\t\t<message>\n"
            + "\t\t\t\t\t<category type=\"Base Types.String\">1</category>\n"
            + "\t\t\t\t\t<domain type=\"Base Types.String\">E2EBuilder Model Tracer</domain>\n"
            + "\t\t\t\t\t<code type=\"Base Types.String\">" + code + "</code>\n"
            + "\t\t\t\t\t<description type=\"Base Types.String\">" + msg + "</description>\n"
            + "\t\t\t\t</message>\n"
            + "\t\t\t</detail>\n"
            + "\t\t</" + soapEnvelopeNamespacePrefix + ":Fault>\n"
            + "\t</" + soapEnvelopeNamespacePrefix + ":Body>\n"
            + "</" + soapEnvelopeNamespacePrefix + ":Envelope>\n"
        );
    }


    /**
     * Creates an XML document from a given error code and message which contains a valid SOAP Fault
     * message.
     * 
     * @param code Error code
     * @param msg Fault message
     * @param namespacesManager The namespaces manager
     * @return SOAP Fault message as a DOM document
     */
    public static Document createSOAPFaultNode(String code, String msg,
            NamespacesManager namespacesManager) {
        // On any failure the error is reported with the code as its source, and null is returned.
        Document result = null;
        try {
            result = DomUtilities.parse(new StringReader(createSOAPFaultString(code, msg,
                    namespacesManager)), false, false, true);
        } catch (Exception e) {
            EventController.fire(new SendErrorEvent(code, e.toString()));
        }
        return result;
    }
}
