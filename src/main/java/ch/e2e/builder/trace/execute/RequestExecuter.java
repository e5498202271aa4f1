/*
 * Extends the base request executer so that each HTTP exchange leaves a request log and a response
 * log. doRequest clears the old response log, delegates the actual call, and writes the parsed
 * response. If parsing fails, the raw response file is moved into the response log's place
 * instead. The request log is written in both cases, from the method state the base class holds
 * after sending.
 */
package ch.e2e.builder.trace.execute;

import ch.e2e.builder.trace.request.RequestException;
import ch.e2e.builder.trace.request.ResponseException;
import ch.e2e.builder.trace.testcase.LogFile;
import ch.e2e.dom.DomUtilities;
import ch.e2e.logging.LogManager;

import java.io.PrintWriter;
import java.net.URL;

import org.apache.commons.httpclient.Header;
import org.w3c.dom.Document;

public class RequestExecuter extends ch.e2e.builder.trace.request.RequestExecuter {

  private LogFile requestLog;
  private LogFile responseLog;

  public RequestExecuter(LogFile requestLog, LogFile responseLog) {
    this.requestLog = requestLog;
    this.responseLog = responseLog;
  }

  /**
   * Passes the accepted response content types to the base class. The other constructor uses the
   * base class's no-argument constructor.
   */
  public RequestExecuter(LogFile requestLog, LogFile responseLog, String... acceptableResponseContentTypes) {
    super(acceptableResponseContentTypes);
    this.requestLog = requestLog;
    this.responseLog = responseLog;
  }

  @Override
  protected Document doRequest(Document request, org.apache.commons.httpclient.HttpClient client, URL url) throws RequestException {
    // Deleting first keeps a response log from an earlier run from surviving a request that fails
    // before any response is written.
    responseLog.getLogFile().delete();
    Document result;
    try {
      result = super.doRequest(request, client, url);
      writeResponseLog(result);
    } catch (ResponseException e) {
      LogManager.getLogger("ch.e2e.builder.trace.execute").severe("Parsing of server response failed.");
      e.getResponseFile().renameTo(responseLog.getLogFile());
      throw e;
    } finally {
      // In finally, so the request log is written even when the call throws.
      writeRequestLog(request);
    }
    return result;
  }

  private void writeRequestLog(Document request) {
    try (PrintWriter writer = requestLog.getWriter()) {
      writer.println("POST " + getMethod().getPath() + " " + getMethod().getEffectiveVersion());
      for (Header header : getMethod().getRequestHeaders()) {
        writer.println(header.getName() + ": " + header.getValue());
      }
      writer.println("Content-Type: " + getMethod().getParams().getContentCharset());
      writer.println();
      DomUtilities.serialize(writer, request, true, false);
      writer.flush();
    } catch (Exception e) {
      LogManager.getLogger("ch.e2e.builder.trace.execute").warning("writing of request log file failed (" + e.getMessage() + ").");
    }
  }

  private void writeResponseLog(Document response) {
    try (PrintWriter out = responseLog.getWriter()) {
      for (Header header : getMethod().getResponseHeaders()) {
        out.println(header.getName() + ": " + header.getValue());
      }
      out.println();
      // Indentation is on when the property is unset or "true" (case-insensitive). Any other
      // value, such as "false" or "no", turns it off.
      String indentStr = System.getProperty("ch.e2e.builder.traceviewer.response.log.indent");
      DomUtilities.serialize(out, response, (indentStr == null) || Boolean.parseBoolean(indentStr), false);
      out.flush();
    } catch (Exception e) {
      LogManager.getLogger("ch.e2e.builder.trace.execute").warning("writing of request log file failed (" + e.getMessage() + ").");
    }
  }
}
