/*
 * Reports a failed request with its location, an error code from RequestExecuter and an optional
 * Info pair of title and subtitle strings. getTitle and getSubtitle return an empty string when
 * Info or its field is missing, so callers need no null checks.
 */
package ch.e2e.builder.trace.request;

/**
 * The request exception reports errors during request execution.
 */
public class RequestException
		extends Exception
{

private final String location;

private final String errorCode;

private final Info info;

public RequestException(String location, String errorCode, String message)
{
	this(location, errorCode, message, null);
}

public RequestException(String location, String errorCode, Throwable cause)
{
	// With a cause and no message, getMessage yields the cause's toString.
	this(location, errorCode, cause, null);
}

public RequestException(String location, String errorCode, String message, Info info)
{
	super(message);
	this.location = location;
	this.errorCode = errorCode;
	this.info = info;
}

public RequestException(String location, String errorCode, Throwable cause, Info info)
{
	super(cause);
	this.location = location;
	this.errorCode = errorCode;
	this.info = info;
}

public String getLocation()
{
	return this.location;
}

public String getErrorCode()
{
	return this.errorCode;
}

public String getTitle()
{
	if (this.info != null && this.info.title != null)
	{
		return this.info.title;
	}
	return "";
}

public String getSubtitle()
{
	if (this.info != null && this.info.subtitle != null)
	{
		return this.info.subtitle;
	}
	return "";
}

/**
 * Info's private fields are read only through the outer class's getters.
 */
public static class Info
{
	private String title;
	private String subtitle;

	public Info(String title, String subtitle)
	{
		this.title = title;
		this.subtitle = subtitle;
	}
}

}
