package ch.e2e.builder.trace.testcase;

import ch.e2e.resource.Properties;

/**
 * The default testcase properties.
 * <p>
 * 
 */
public class TestcaseDefaults {
  /**
   * The system properties file singleton.
   */
  private static TestcaseDefaults defaults;

  /**
   * The project's defaults.
   */
  private Properties defaultProperties;

  /**
   * The default constructor.
   * <p>
   * Reads the properties file.
   */
  private TestcaseDefaults() {
    super();
    defaultProperties = new Properties("ch.e2e.builder.trace.properties.testcase");
  }

  /**
   * Returns the testcase properties.
   * <p>
   * 
   * @return the properties
   */
  static public Properties getInstance() {
    // Created on the first call. Every later call returns the same Properties object, so changes
    // to it are seen by all callers.
    if (defaults == null) {
      defaults = new TestcaseDefaults();
    }
    return defaults.defaultProperties;
  }
}
