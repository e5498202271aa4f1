/*
 * Pairs a testcase with the id of one request made for it, plus an optional IOException recorded
 * against that request.
 */
package ch.e2e.builder.trace.execute;

import ch.e2e.builder.trace.testcase.Testcase;

import java.io.IOException;

public abstract class TestcaseRequest {
  private Testcase testcase;
  private String id;
  private IOException exception;
  
  public TestcaseRequest(Testcase testcase, String id) {
    this.testcase = testcase;
    this.id = id;
  }
  
  public Testcase getTestcase() {
    return testcase;
  }
  
  public String getId() {
    return id;
  }
  
  /**
   * True once setException received a non-null exception. Setting null clears it again.
   */
  public boolean hasException() {
    return exception != null;
  }
  
  public IOException getException() {
    return exception;
  }
  
  public void setException(IOException exception) {
    this.exception = exception;
  }
}
