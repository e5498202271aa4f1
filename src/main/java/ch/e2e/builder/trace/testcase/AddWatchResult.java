package ch.e2e.builder.trace.testcase;

/**
 * Contains the new or existing watch after adding it to the test case.<br>
 *
 */
public class AddWatchResult {

  /**
   * False when adding returned a watch already present in the test case.
   */
  private boolean newWatch;
  private TestcaseWatch watch;

  public AddWatchResult(TestcaseWatch watch, boolean newWatch) {
    this.watch = watch;
    this.newWatch = newWatch;
  }


  /**
   * Checks if the watch is new and not a re-use of an existing watch already present in the test case.
   * @return  True if the watch is new, otherwise false.
   */
  public boolean isNew() {
    return newWatch;
  }


  public TestcaseWatch getWatch() {
    return watch;
  }
}
