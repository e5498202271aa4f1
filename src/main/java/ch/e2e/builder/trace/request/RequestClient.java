package ch.e2e.builder.trace.request;

import ch.e2e.builder.base.message.SendErrorEvent;
import ch.e2e.event.EventController;
import ch.e2e.util.StringTools;

import java.net.ConnectException;
import java.net.SocketException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The singleton pattern implements a client wrapper for XML
 * document requests.
 *
 */
public class RequestClient
{
/*
 * Members.
 */
private static RequestClient client;

/*
 * Constructors.
 */
protected RequestClient()
{
}

/**
 * Singleton.
 *
 * @return reference to the Singleton.
 */
public static RequestClient getInstance()
{
	if (RequestClient.client == null)
	{
		RequestClient.client = new RequestClient();
	}
	return RequestClient.client;
}

/**
 * Performs the request.
 * @param request the abstract request to perform.
 * @return the request's result.
 * @throws Exception in case of any error.
 */
public Document performRequest(AbstractRequest request)
	throws Exception
{
	// The default executer accepts application/xml, application/soap+xml and text/xml responses.
	return this.performRequest(request, new RequestExecuter(RequestExecuter.APPLICATION_XML_CONTENT_TYPE, RequestExecuter.SOAP_V12_CONTENT_TYPE, RequestExecuter.TEXT_XML_CONTENT_TYPE));
}

/**
 * @param request the abstract request to perform.
 * @param executer the request executer.
 * @return the request's result.
 * @throws RequestException in case of any error.
 */
protected Document performRequest(AbstractRequest request, RequestExecuter executer)
	throws RequestException
{
	Document result;
	try
	{
		// Timeout in seconds. The executer turns 180 into a 180000 ms socket timeout.
		result = executer.execute(request.getRequest(), request.getLocation(), request.getCredentials(), 180);
		// A non-OK Status only fires an error event. The response document is still returned to
		// the caller.
		this.checkStatus(request, result);
	} catch (RequestException e)
	{
		// The error event is fired first, and then the same exception is rethrown to the caller.
		EventController.fire(new SendErrorEvent(request, createErrorMessage(e, request.getLocation())));
		throw e;
	} finally
	{
		// Releases the connection on success and on failure alike.
		executer.releaseConnection();
	}
	return result;
}

private void checkStatus(AbstractRequest request, Document document)
{
	// Only the first Status element is checked. A document without one is treated as OK.
	Node status = document.getElementsByTagName("Status").item(0);
	if (status != null && !status.getTextContent().equals("OK"))
	{
		Node errorNode = document.getElementsByTagName("Error").item(0);
		if (errorNode != null)
		{
			String error = errorNode.getTextContent();
			if (error != null)
			{
				EventController.fire(new SendErrorEvent(request, "HttpClient [" + request.getLocation() + "]: " + error));
			}
		}
	}
}

private String createErrorMessage(Exception e, String location)
{
	String result;
	// Connect and socket failures share the connecting message. Every other cause gets the generic
	// exception message.
	if (e.getCause() instanceof ConnectException)
	{
		result = StringConstants.HTTP_CLIENT_ERROR_CONNECTING;
	}
	else if (e.getCause() instanceof SocketException)
	{
		result = StringConstants.HTTP_CLIENT_ERROR_CONNECTING;
	}
	else
	{
		result = StringConstants.HTTP_CLIENT_ERROR_EXCEPTION;
	}
	result = StringTools.replaceProperty(result, StringConstants.PLACEHOLDER_URL, location);
	// A null message becomes the empty string.
	String message = e.getMessage() == null? "" : e.getMessage();
	// A NullPointerException is reported by its class name rather than by its message.
	result = StringTools.replaceProperty(result, StringConstants.PLACEHOLDER_EXCEPTION_MESSAGE, (e instanceof NullPointerException)? "NullPointerException" : message);
	return result;
}

}
