/*
 * Provides one shared logger for the trace containers and the transformer's error listener.
 */
package ch.e2e.builder.trace.testcase.response;

import ch.e2e.logging.LogManager;

import java.util.logging.Logger;

public interface Logging {

	public final static Logger logger = LogManager.getLogger("ch.e2e.builder.testcase.response");

}
