package ch.e2e.builder.trace.testcase;

import java.io.File;

public class ResponseLogFile extends LogFile {
	/**
	* The name of the response log file
	*/	
	private static final String NAME;
	static {	
		// Read once when the class loads, so later changes to the defaults are not picked up by
		// existing or new instances.
		NAME= TestcaseDefaults.getInstance().getString(TestcaseConstants.RESPONSE_LOG_FILE);
	}
	/**
	 * Creates a new response log file of which the filename
	 * is a combination of a base filename and a constant.
	 *
	 * @param parent the parent container of this log file
	 * @param logFolder the folder that contains the log file
	 * @param baseFilename the first part of the response log file: test.soap.response.log
	 */
	public ResponseLogFile(TestcaseContainer parent, File logFolder, String baseFilename) {
		// For baseFilename "test" the file name becomes "test." followed by RESPONSE_LOG; NAME is
		// passed separately.
		super(parent, logFolder, baseFilename + '.' +  TestcaseConstants.RESPONSE_LOG, NAME);
	}

	public ResponseLogFile(Testcase testcase) {
		super(testcase, TestcaseConstants.RESPONSE_LOG, NAME);
	}
}
