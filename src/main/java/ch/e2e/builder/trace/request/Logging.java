/*
 * Shares one java.util.logging logger among this package's classes.
 */
package ch.e2e.builder.trace.request;

import ch.e2e.logging.LogManager;

import java.util.logging.Logger;

public interface Logging
{
public static final Logger logger = LogManager.getLogger("ch.e2e.builder.trace.request");
}
