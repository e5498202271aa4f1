/*
 * Shares one logger; interface fields are implicitly public static final.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.logging.LogManager;

public interface Logging {
    java.util.logging.Logger logger = LogManager.getLogger("ch.e2e.builder.uml");
}
