/*
 * Runs one synchronous testcase request and turns its outcome into a SOAPResponse. The testcase
 * builds the request document, and a RequestExecuter sends it to the location and logs both
 * directions. A reply whose root element is in a SOAP envelope namespace becomes a response. A
 * non-SOAP reply, a request failure or any other exception becomes a SOAPFault with an error code,
 * and the two failure cases also fire a SendErrorEvent.
 */
package ch.e2e.builder.trace.execute;

import ch.e2e.builder.base.message.SendErrorEvent;
import ch.e2e.builder.trace.request.RequestException;
import ch.e2e.builder.trace.request.ResponseException;
import ch.e2e.builder.trace.request.SOAPFault;
import ch.e2e.builder.trace.request.SOAPResponse;
import ch.e2e.builder.trace.request.StringConstants;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.tools.NamespacesManager;
import ch.e2e.event.EventController;
import ch.e2e.util.StringTools;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class HttpClient {

  private HttpClient() {
  }

  public static SOAPResponse performRequest(SynchronousTestcaseRequest request) {
    return performRequest(request, request.getTestcase().getLocation());
  }

  /**
   * The location parameter overrides the testcase's own location. Failures come back as a fault
   * rather than being thrown, so callers check the result's type.
   */
  public static SOAPResponse performRequest(SynchronousTestcaseRequest request, String location) {
    SOAPResponse result;
    AbstractSynchronousTestcase testcase = request.getTestcase();
    // Stays null if the namespaces manager cannot be loaded, and the response or fault is then
    // built with null.
    NamespacesManager namespacesManager = null;
    try {
      namespacesManager = testcase.getRequest().getNamespacesManager();
    } catch (IOException | SAXException | ParserConfigurationException e) {
    }
    testcase.getTraceFolder().mkdirs();
    RequestExecuter executer = new RequestExecuter(testcase.getRequestLog(), testcase.getResponseLog());
    try {
      Document requestDocument = testcase.getRequest().createRequestDocument(testcase);
      Document resultDocument = executer.execute(requestDocument, location, testcase.getCredentials(), testcase.getTimeout(), request.getId(), testcase.getHttpHeaders(),
          testcase.getSoapAction());
      // Only the root element's namespace is checked, so any other XML reply becomes fault
      // HTTP_06.
      if ( isValidSoapEnvelopeNamespaceUri(resultDocument.getDocumentElement().getNamespaceURI())) {
        result = new SOAPResponse(resultDocument, namespacesManager);
      } else {
        result = new SOAPFault("HTTP_06", "No SOAP response", namespacesManager);
      }
    } catch (RequestException e) {
      String cause = "";
      // A ResponseException cause keeps the bare message. Any other cause gets its simple class
      // name and the location appended, e.g. "msg (ConnectException: <location>)", or just "msg
      // (<location>)" when there is no cause.
      if ( e.getCause() instanceof ResponseException ) {
        result = new SOAPFault(e.getErrorCode(), e.getMessage(), namespacesManager);
      } else {
        if ( e.getCause() != null )
          cause = e.getCause().getClass().getSimpleName() + ": ";
        result = new SOAPFault(e.getErrorCode(), e.getMessage() + " (" + cause + e.getLocation() + ")", namespacesManager);
      }
      EventController.fire(new SendErrorEvent(request, createErrorMessage(e, e.getLocation())));
      return result;
    } catch (Exception e) {
      result = new SOAPFault(RequestExecuter.HTTP_05, e.getMessage() + " (" + location + ")", namespacesManager);
      EventController.fire(new SendErrorEvent(request, createErrorMessage(e, location)));
      return result;
    } finally {
      executer.releaseConnection();
    }
    return result;
  }

  /**
   * A ConnectException or SocketException cause selects the connection template, and anything else
   * the generic one. Both placeholders are then filled in.
   */
  private static String createErrorMessage(Exception e, String location) {
    String result;
    if (e.getCause() instanceof ConnectException) {
      result = StringConstants.HTTP_CLIENT_ERROR_CONNECTING;
    } else if (e.getCause() instanceof SocketException) {
      result = StringConstants.HTTP_CLIENT_ERROR_CONNECTING;
    } else {
      result = StringConstants.HTTP_CLIENT_ERROR_EXCEPTION;
    }
    result = StringTools.replaceProperty(result, StringConstants.PLACEHOLDER_URL, location);
    String message = e.getMessage() == null ? "" : e.getMessage();
    // A NullPointerException is reported by its class name, since its message is often null.
    result = StringTools.replaceProperty(result, StringConstants.PLACEHOLDER_EXCEPTION_MESSAGE, (e instanceof NullPointerException ? "NullPointerException" : message));
    return result;
  }

  private static boolean isValidSoapEnvelopeNamespaceUri(String uri) {
    return "http://schemas.xmlsoap.org/soap/envelope/".equals(uri) || "http://www.w3.org/2003/05/soap-envelope".equals(uri);
  }
}
