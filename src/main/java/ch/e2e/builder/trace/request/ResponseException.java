/*
 * Adds the temporary file holding the logged response headers and body, which RequestExecuter
 * keeps when the response fails to parse.
 */
package ch.e2e.builder.trace.request;

import java.io.File;

/**
 * The response exception reports errors during response handling.
 */
public class ResponseException
		extends RequestException
{

private final File responseFile;

public ResponseException(String location, String errorCode, Throwable cause, Info info, File responseFile)
{
	super(location, errorCode, cause, info);
	this.responseFile = responseFile;
}

public File getResponseFile()
{
	return this.responseFile;
}

}
