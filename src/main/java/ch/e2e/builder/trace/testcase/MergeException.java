package ch.e2e.builder.trace.testcase;

/**
 * Indicates that a testcase could not be merged with the base
 * directory.
 */
public class MergeException extends Exception {
	/**
	 * Creates a new MergeException with a custom
	 * message.
	 *
	 * @param message the exception's message
	 */
	public MergeException(String message) {
		// The message is the only detail carried; no underlying cause is attached.
		super(message);	
	}	
}
