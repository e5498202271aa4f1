/*
 * Sends an XML DOM document as an HTTP POST with the commons HttpClient and parses the reply into
 * a DOM document. execute builds a URL, then doRequest creates the PostMethod, attaches Basic or
 * Bearer credentials, sets the read timeout and sends the serialized body. The status code and
 * Content-Type decide between parsing the body and throwing a RequestException whose code and Info
 * strings classify the failure. The PostMethod stays in an instance field, so callers release it
 * with releaseConnection after each execute, as RequestClient does in a finally block. When a
 * debug system property is set, execute skips the network and parses a local file instead.
 */
package ch.e2e.builder.trace.request;

import ch.e2e.builder.base.message.SendErrorEvent;
import ch.e2e.builder.base.message.SendStatusEvent;
import ch.e2e.builder.trace.tools.SkipXmlPrologReader;
import ch.e2e.dom.DomUtilities;
import ch.e2e.event.EventController;
import ch.e2e.io.LoggingReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.net.ConnectException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Stream;

import javax.swing.JFileChooser;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpVersion;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * The request executer takes a XML document as input and returns an XML
 * document as output.
 */
public class RequestExecuter
{
/*
 * Protocol error codes.
 */
public static final String HTTP_01 = "HTTP_01";
/**
 * As used below, HTTP_02 marks status 204 to 305, HTTP_03 other 4xx and 501 to 505, HTTP_04
 * connection, URL, authentication and content-type failures, HTTP_05 status 500 and body read
 * errors, and HTTP_09 parse and debug-file errors.
 */
public static final String HTTP_02 = "HTTP_02";
public static final String HTTP_03 = "HTTP_03";
public static final String HTTP_04 = "HTTP_04";
public static final String HTTP_05 = "HTTP_05";

public static final String HTTP_09 = "HTTP_09";

private static final String CONTENT_TYPE = "Content-Type";
public static final String APPLICATION_XML_CONTENT_TYPE = "application/xml";
public static final String TEXT_XML_CONTENT_TYPE = "text/xml";
/**
 * SOAP 1.1 uses the same content type as plain text/xml, so accepting one accepts both.
 */
public static final String SOAP_V11_CONTENT_TYPE = TEXT_XML_CONTENT_TYPE;
public static final String SOAP_V12_CONTENT_TYPE = "application/soap+xml";

private static final String RECEIVED_UNHANDLED_CONTENT_TYPE = "Received unhandled content type '";
private static final String RECEIVED_UNHANDLED_RESPONSE = "Received unhandled response '";
private static final String UNKNOWN_ERROR = "UNKNOWN ERROR";

/**
 * The encoding used for the request and response bodies.
 */
private static final String ENCODING = "UTF-8";

/**
 * Set from a system property in the static block, and replaced by the file dialog when choosing is
 * on.
 */
private static File debugFile;

/**
 * Boolean.getBoolean is true only when the named system property equals "true", ignoring case.
 */
private static boolean chooseDebugFile;

/**
 * Each doRequest replaces this field, so calls on one instance must not overlap and the previous
 * connection should be released first.
 */
private PostMethod method;

private final String[] acceptableResponseContentTypes;


/**
 * Either property switches every instance of this class into debug mode, because both values are
 * static and read once at class load.
 */
static
{
	String responseFile = System.getProperty("ch.e2e.builder.traceviewer.response.log");
	if (responseFile != null)
	{
		debugFile = new File(responseFile);
	}

	RequestExecuter.chooseDebugFile = Boolean.getBoolean("ch.e2e.builder.traceviewer.response.log.choose.file");
}

/**
 * Default constructor accepts "text/xml" and "application/soap+xml" response content types.
 */
public RequestExecuter()
{
	// RequestClient passes application/xml as well, so this default is narrower than what it
	// accepts.
	this(TEXT_XML_CONTENT_TYPE, SOAP_V12_CONTENT_TYPE);
}

/**
 * @param acceptableResponseContentTypes the acceptable response content types.
 */
public RequestExecuter(String... acceptableResponseContentTypes)
{
	this.acceptableResponseContentTypes = acceptableResponseContentTypes;
}

/**
 * Executes his request.
 *
 * @param request request as DOM Document.
 * @param url     url of service endpoint.
 * @throws RequestException in case of any error.
 */
public Document execute(Document request, String url, int timeout)
		throws RequestException
{
	// Delegates with null credentials, request id, headers and SOAP action, so no authentication
	// or extra headers are added.
	return this.execute(request, url, timeout, null, null, null);
}

/**
 * Executes his request.
 * @param request the request as Dom document.
 * @param location url of service endpoint.
 * @param credentials the request's credentials.
 * @param timeout the request's timeout.
 * @return the response document.
 * @throws RequestException in case of any error.
 */
public Document execute(Document request, String location, Credentials credentials, int timeout)
	throws RequestException
{
	return this.execute(request, location, credentials, timeout, null, null, null);
}

/**
 * Executes his request.
 *
 * @param request    request as DOM Document.
 * @param url        url of service endpoint.
 * @param timeout
 * @param requestId  unique identification of request.
 * @param headers    http headers to be set.
 * @param soapAction value for soap action header.
 * @throws RequestException in case of any error.
 */
public Document execute(Document request, String url, int timeout, String requestId, java.util.Properties headers, String soapAction)
		throws RequestException
{
	return this.execute(request, url, null, timeout, requestId, headers, soapAction);
}

/**
 * Executes his request.
 *
 * @param request    request as DOM Document.
 * @param location   url of service endpoint.
 * @param credentials	the request credentials (optional).
 * @param timeout
 * @param requestId  unique identification of request.
 * @param headers    http headers to be set.
 * @param soapAction value for soap action header.
 * @throws RequestException in case of any error.
 */
public Document execute(Document request, String location, Credentials credentials, int timeout, String requestId, java.util.Properties headers, String soapAction)
		throws RequestException
{
	Document result;
	// Debug mode is on when a debug file is configured or choosing one is enabled; then no network
	// request is made.
	if (RequestExecuter.debugFile == null && RequestExecuter.chooseDebugFile == false)
	{
		try
		{
			// A location like "host/path" without a protocol throws MalformedURLException,
			// reported as HTTP_04 with the original location.
			result = this.doRequest(request, new URL(location), credentials, timeout, requestId, headers, soapAction);
		} catch (java.net.MalformedURLException e)
		{
			RequestException.Info info = new RequestException.Info(
				"request.transaction.error.dialog.internal.title.connect.error",
				"request.transaction.error.dialog.subtitle.bad.request");
			throw new RequestException(location, HTTP_04, e, info);
		}
	} else
	{
		result = this.getDebugResponse();
	}
	return result;
}

/**
 * Does nothing when no request was made, as in debug mode or after a bad URL, because the method
 * is still null.
 */
public void releaseConnection()
{
	if (this.method != null)
	{
		this.method.releaseConnection();
	}
}

protected final Document doRequest(Document request, URL url, Credentials credentials, int timeout, String requestId, java.util.Properties headers, String soapAction)
	throws RequestException
{
	// The method must exist before credentials are handled, since a Bearer header is set directly
	// on it.
	this.method = this.createMethod(url, requestId, headers, soapAction);
	HttpClient client = new HttpClient();
	// Preemptive mode sends Basic credentials with the first request instead of waiting for a 401
	// challenge.
	client.getParams().setAuthenticationPreemptive(true);
	if (credentials instanceof UsernamePasswordCredentials)
	{
		// url.getPort() is -1 when the URL has no explicit port, which AuthScope treats as any
		// port.
		AuthScope authScope = new AuthScope(url.getHost(), url.getPort(), AuthScope.ANY_REALM, "BASIC");
		client.getState().setCredentials(authScope, credentials);
	}
	else if (credentials instanceof BearerTokenCredentials)
	{
		// The token is fetched here, so a failing token request throws before the main request is
		// sent.
		this.method.setRequestHeader("Authorization", ((BearerTokenCredentials)credentials).requestAuthorizationValue());
	}
	// The timeout is given in seconds; RequestClient's 180 becomes a 180000 ms socket read
	// timeout.
	client.getHttpConnectionManager().getParams().setSoTimeout(timeout * 1000);
	return this.doRequest(request, client, url);
}

protected Document doRequest(Document request, HttpClient client, URL url)
	throws RequestException
{
	// The body is the request document serialized to UTF-8 bytes.
	this.method.setRequestEntity(new ByteArrayRequestEntity(getSerializedRequest(request)));
	Map<String, String> replaceMap = new HashMap<>();
	replaceMap.put(StringConstants.PLACEHOLDER_URL, url.toString());
	EventController.fire(new SendStatusEvent(this, StringConstants.HTTP_CLIENT_STATUS_CONNECTING, replaceMap));
	/*
	 * Execute request.
	 */
	int code = this.executeMethod(client);
	String status = this.method.getStatusText();
	// Only 200 to 203 count as success; 204 falls through to the HTTP_02 range further down.
	if (code > 199 && code < 204)
	{
		Header header = this.method.getResponseHeader(CONTENT_TYPE);
		// A missing Content-Type header becomes "", which matches none of the non-empty acceptable
		// types and is rejected.
		String type = header == null ? "" : header.getValue();
		/*
		 * Respect Content-Type. Only the acceptable response content types
		 * are parsed.
		 */
		if (isValidResponseContentType(type))
		{
			try
			{
				// The body is decoded as UTF-8 whatever charset the response declares.
				return this.getResponse(new InputStreamReader(this.method.getResponseBodyAsStream(), ENCODING));
			} catch (IOException e)
			{
				RequestException.Info info = new RequestException.Info(
					"request.transaction.error.dialog.internal.title.response.processing.error",
					"request.transaction.error.dialog.subtitle.response.processing.error");
				throw new RequestException(this.getUri(), HTTP_05, e, info);
			}
		} else
		{
			RequestException.Info info = new RequestException.Info(
				"request.transaction.error.dialog.internal.title.response.processing.error",
				"request.transaction.error.dialog.subtitle.content.not.acceptable");
			throw new RequestException(url.toString(), HTTP_04, RECEIVED_UNHANDLED_CONTENT_TYPE + type + "'", info);
		}
	} else if (code == 401)
	{
		RequestException.Info info = new RequestException.Info(
			"request.transaction.error.dialog.internal.title.request.processing.error",
			"request.transaction.error.dialog.subtitle.authentication.failed");
		throw new RequestException(url.toString(), HTTP_04, code + ": " + status, info);
	} else if (code == 403)
	{
		RequestException.Info info = new RequestException.Info(
			"request.transaction.error.dialog.internal.title.request.processing.error",
			"request.transaction.error.dialog.subtitle.authorization.failed");
		throw new RequestException(url.toString(), HTTP_04, code + ": " + status, info);
	} else if (code == 404)
	{
		RequestException.Info info = new RequestException.Info(
			"request.transaction.error.dialog.internal.title.connect.error",
			"request.transaction.error.dialog.subtitle.resource.not.found");
		throw new RequestException(url.toString(), HTTP_04, code + ": " + status, info);
	} else if (code == 500)
	{
		RequestException.Info info = new RequestException.Info(
			"request.transaction.error.dialog.internal.title.connect.error",
			"request.transaction.error.dialog.subtitle.connect.error");
		throw new RequestException(url.toString(), HTTP_05, code + ": " + status, info);
	} else if (code > 203 && code < 306)
	{
		RequestException.Info info = new RequestException.Info(
			"request.transaction.error.dialog.internal.title.unhandled.request",
			"request.transaction.error.dialog.subtitle.unhandled.request");
		throw new RequestException(url.toString(), HTTP_02, code + ": " + status, info);
	} else if (code > 399 && code < 506)
	{
		RequestException.Info info = new RequestException.Info(
			"request.transaction.error.dialog.internal.title.unhandled.request",
			"request.transaction.error.dialog.subtitle.unhandled.request");
		throw new RequestException(url.toString(), HTTP_03, code + ": " + status, info);
	} else
	{
		RequestException.Info info = new RequestException.Info(
			"request.transaction.error.dialog.internal.title.unknown.error",
			"request.transaction.error.dialog.subtitle.unknown.error");
		throw new RequestException(url.toString(), HTTP_04, UNKNOWN_ERROR, info);
	}
}

private int executeMethod(HttpClient client) throws RequestException
{
	try
	{
		// Both UnknownHostException and ConnectException map to the connect-error subtitle; any
		// other failure, including other I/O errors, maps to bad request.
		return client.executeMethod(this.method);
	} catch (UnknownHostException e)
	{
		RequestException.Info info = new RequestException.Info(
			"request.transaction.error.dialog.internal.title.connect.error",
			"request.transaction.error.dialog.subtitle.connect.error");
		throw new RequestException(this.getUri(), HTTP_04, e, info);
	} catch (ConnectException e)
	{
		RequestException.Info info = new RequestException.Info(
			"request.transaction.error.dialog.internal.title.connect.error",
			"request.transaction.error.dialog.subtitle.connect.error");
		throw new RequestException(this.getUri(), HTTP_04, e, info);
	} catch (Exception e)
	{
		RequestException.Info info = new RequestException.Info(
			"request.transaction.error.dialog.internal.title.connect.error",
			"request.transaction.error.dialog.subtitle.bad.request");
		throw new RequestException(this.getUri(), HTTP_04, e, info);
	}
}

/**
 * Falls back to "" when the method's URI cannot be built.
 */
private String getUri()
{
	try
	{
		return this.method.getURI().toString();
	}
	catch (URIException e)
	{
		return "";
	}
}

protected PostMethod getMethod()
{
	return this.method;
}

/**
 * parse response from input stream
 *
 * @throws RequestException if parsing threw an error.
 */
private Document getResponse(Reader responseReader)
	throws RequestException
{
	// While parsing, the response headers and body are copied into a temporary log file; the file
	// is deleted on success and kept for a ResponseException when the XML does not parse.
	File tempFile = null;
	Reader reader = null;
	Document result = null;
	try
	{
		tempFile = File.createTempFile("response_", ".log");
		tempFile.deleteOnExit();
		PrintWriter log = new PrintWriter(tempFile, "utf-8");
		// The method is null when a debug file is read before any request was made, so only the
		// body is logged then.
		if (this.getMethod() != null)
		{
			for (Header header : this.getMethod().getResponseHeaders())
			{
				log.println(header.getName() + ": " + header.getValue());
			}
		}
		// A blank line separates the logged headers from the body that LoggingReader copies as it
		// is read.
		log.println();
		reader = new LoggingReader(responseReader, log);
		result = DomUtilities.parse(reader, false, false, true);
	} catch (IOException e)
	{
		Logging.logger.throwing(this.getClass().getName(), "getResponse", e);
		RequestException.Info info = new RequestException.Info(
			"request.transaction.error.dialog.internal.title.response.processing.error",
			"request.transaction.error.dialog.subtitle.response.processing.error");
		throw new RequestException(this.getUri(), HTTP_09, e, info);
	} catch (ParserConfigurationException e)
	{
		Logging.logger.throwing(this.getClass().getName(), "getResponse", e);
		RequestException.Info info = new RequestException.Info(
			"request.transaction.error.dialog.internal.title.response.processing.error",
			"request.transaction.error.dialog.subtitle.parser.configuration.error");
		throw new RequestException(this.getUri(), HTTP_09, e, info);
	} catch (SAXException e)
	{
		Logging.logger.throwing(this.getClass().getName(), "getResponse", e);
		RequestException.Info info = new RequestException.Info(
			"request.transaction.error.dialog.internal.title.response.processing.error",
			"request.transaction.error.dialog.subtitle.response.processing.error");
		// Only parse errors carry the temporary file, so the raw response can still be inspected.
		throw new ResponseException(this.getUri(), HTTP_09, e, info, tempFile);
	} finally
	{
		if (reader != null)
		{
			try
			{
				reader.close();
			} catch (IOException e)
			{
				// do nothing
			}
		}
		// A non-null result means parsing succeeded, so the log file is no longer needed; on
		// failure deleteOnExit still removes it at JVM exit.
		if (result != null && tempFile != null)
		{
			tempFile.delete();
		}
	}
	return result;
}

private PostMethod createMethod(URL url, String requestId, Properties headers, String soapAction)
{
	PostMethod method = new PostMethod(url.toExternalForm());
	/*
	 * set method parameters
	 */
	method.setFollowRedirects(false);
	// Zero retries with requestSentRetryEnabled false means a failed POST is never resent
	// automatically.
	method.getParams().setParameter("http.method.retry-handler", new DefaultHttpMethodRetryHandler(0, false));
	method.getParams().setVersion(HttpVersion.HTTP_1_1);
	// The user agent ends with the running JVM's name and version from system properties.
	method.getParams().setParameter("http.useragent", "SOAPTestTool/" + "1.0" + " (" + System.getProperty("java.vm.name") + "/" + System.getProperty("java.vm.version") + ")");
	/*
	 * set headers
	 */
	RequestExecuter.prepareHeader(method, headers, soapAction, requestId);
	return method;
}

private static void prepareHeader(PostMethod method, Properties headers, String soapAction, String requestId)
{
	/*
	 * add request headers
	 */
	if (headers != null)
	{
		// Properties.keys lists only entries stored directly, not defaults; a non-String key would
		// fail the cast below.
		Enumeration keys = headers.keys();
		while (keys.hasMoreElements())
		{
			String key = (String) keys.nextElement();
			// addRequestHeader appends, so a caller header with the same name as a fixed one below
			// is sent twice.
			method.addRequestHeader(key, headers.getProperty(key));
		}
	}
	method.addRequestHeader("X-Bridge", "NoErrorReturn");
	/*
	 * add RequestId
	 */
	if (requestId != null)
	{
		method.addRequestHeader(StringConstants.REQUEST_ID, requestId);
	}
	/*
	 * set content charset
	 */
	method.getParams().setContentCharset("text/xml; charset=utf-8");
	/*
	 * add service header
	 */
	if (soapAction != null)
	{
		method.addRequestHeader("SOAPAction", soapAction);
	}
}

private Document getDebugResponse()
	throws RequestException
{
	// The chosen file replaces the static debug file, so the next dialog opens in its folder with
	// it preselected.
	if (chooseDebugFile)
	{
		JFileChooser fileChooser;
		if (RequestExecuter.debugFile == null)
		{
			fileChooser = new JFileChooser();
		}
		else
		{
			fileChooser = new JFileChooser(RequestExecuter.debugFile.getParentFile());
			fileChooser.setSelectedFile(RequestExecuter.debugFile);
		}
		fileChooser.showOpenDialog(null);
		RequestExecuter.debugFile = fileChooser.getSelectedFile();
	}
	try
	{
		// With no file selected the result is a SOAP fault document instead of an exception;
		// otherwise any XML prolog is skipped and the file is parsed like a live response.
		return (RequestExecuter.debugFile == null) ? SOAPFault.createSOAPFaultNode("FILE_SYSTEM", "No debug file selected", null) : this.getResponse(new SkipXmlPrologReader(new FileReader(RequestExecuter.debugFile)));
	} catch (FileNotFoundException e)
	{
		// There is no URL in debug mode, so the location is empty.
		throw new RequestException("", HTTP_09, e);
	}
}

/**
 * Serializes the request document.
 */
private byte[] getSerializedRequest(Document request)
{
	// On any serialization failure it logs, fires a SendErrorEvent and returns null instead of
	// throwing.
	byte[] result = null;
	try
	{
		/*
		 * serialize document
		 */
		StringWriter writer = new StringWriter();
		StreamResult streamResult = new StreamResult(writer);
		DomUtilities.serialize(streamResult, request, false);
		result = writer.toString().getBytes(ENCODING);
	} catch (Exception e)
	{
		Logging.logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
		Logging.logger.throwing(HttpClient.class.getName(), "getSerializedRequest", e);
		EventController.fire(new SendErrorEvent(request, e.toString()));
	}
	return result;
}

/**
 * Validates the response content type.
 *
 * @param contentType Content-Type message header
 * @return true if the passed value is acceptable, false otherwise.
 */
private boolean isValidResponseContentType(String contentType)
{
	// Matching is by prefix, so "text/xml; charset=utf-8" is accepted for "text/xml", but
	// "application/xml-dtd" would also match "application/xml".
	return Stream.of(this.acceptableResponseContentTypes).anyMatch(contentType::startsWith);
}

}
