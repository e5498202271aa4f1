/*
 * Gives classes that implement it the importer package's shared logger.
 */
package ch.e2e.builder.trace.importer;

import ch.e2e.logging.LogManager;

import java.util.logging.Logger;

public interface Logging {
	public static Logger logger = LogManager.getLogger("ch.e2e.builder.trace.importer");
}
