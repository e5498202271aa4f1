package ch.e2e.builder.trace.request;

import ch.e2e.dom.DomUtilities;

import org.apache.commons.httpclient.Credentials;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Base of a trace request. The constructor builds the XML request document, whose root is named by
 * getDocumentRoot and holds an action element, optionally followed by a classifier element. The
 * response and exception are filled in later through the setters.
 */
public abstract class AbstractRequest
{
/*
 * Member
 */
private String action;

private Document response = null;

private Exception exception = null;

private Document request;

private Credentials credentials;

/*
 * Constructors.
 */
protected AbstractRequest(String action)
{
	// The cast selects the Credentials overload, because a bare null would match both the (String,
	// String) and the (String, Credentials) constructors.
	this(action, (Credentials)null);
}

protected AbstractRequest(String action, String classifier)
{
	this(action, classifier, null);
}

protected AbstractRequest(String action, Credentials credentials)
{
	this.action = action;
	this.credentials = credentials;
	this.createRequestDocument(action);
}

protected AbstractRequest(String action, String classifier, Credentials credentials)
{
	// The classifier is appended after the action element, so the action stays the first child of
	// the root.
	this(action, credentials);
	Element classifierElement = this.request.createElement("classifier");
	classifierElement.appendChild(this.request.createTextNode(classifier));
	this.request.getDocumentElement().appendChild(classifierElement);
}

/**
 * Returns the environment specific location.
 * @return the environment specific location.
 */
public abstract String getLocation();

/**
 * Returns the request's action.
 * @return the request's action.
 */
protected String getAction()
{
	return this.action;
}

/**
 * Returns the XML document root.
 * @return the XML document root.
 */
protected String getDocumentRoot()
{
	// This runs from the constructor, so an override must not rely on subclass fields, which are
	// not yet initialised.
	return "trace";
}

/**
 * Returns the request document.
 * @return the request document.
 */
public Document getRequest()
{
	return this.request;
}

/**
 * Returns the response document.
 * @return the response document.
 */
public Document getResponse()
{
	return this.response;
}

/**
 * Sets the response document.
 * @param response the response document.
 */
public void setResponse(Document response)
{
	this.response = response;
}

/**
 * Returns the credentials.
 * @return the credentials.
 */
public Credentials getCredentials()
{
	return this.credentials;
}

/**
 * Returns the processing exception.
 * @return the processing exception.
 */
public Exception getException()
{
	return exception;
}
/**
 * Sets the processing exception.
 * @param exception exception.
 */
public void setException(Exception exception)
{
	this.exception = exception;
}

/**
 * Called only from the constructor, before any subclass constructor body has run.
 */
private void createRequestDocument(String action)
{
	/*
	 * Prepare request document.
	 */
	this.request = DomUtilities.newDocument(this.getDocumentRoot());
	Element actionElement = this.request.createElement("action");
	actionElement.appendChild(this.request.createTextNode(action));
	this.request.getDocumentElement().appendChild(actionElement);
}
}
