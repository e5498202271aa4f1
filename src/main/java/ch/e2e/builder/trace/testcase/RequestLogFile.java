package ch.e2e.builder.trace.testcase;

import java.io.File;

public class RequestLogFile extends LogFile {
	/**
	 * The name of the request log file
	 */	
	private static final String NAME;
	static {
		// Read once when the class loads, so later changes to the defaults are not picked up.
		NAME = TestcaseDefaults.getInstance().getString(TestcaseConstants.REQUEST_LOG_FILE);
	}

	/**
	 * Creates a new request log file of which the filename
	 * is a combination of a base filename and a constant.
	 *
	 * @param parent the parent container of this log file
	 * @param logFolder the folder that contains the log file
	 * @param baseFilename the first part of the request log file: test.soap.request.log
	 */
	public RequestLogFile(TestcaseContainer parent, File logFolder, String baseFilename) {
		// For baseFilename "test" the file name becomes "test." followed by REQUEST_LOG; NAME is
		// passed separately.
		super(parent, logFolder, baseFilename + '.' + TestcaseConstants.REQUEST_LOG, NAME);
	}

	public RequestLogFile(Testcase testcase) {
		super(testcase, TestcaseConstants.REQUEST_LOG, NAME);
	}
}
