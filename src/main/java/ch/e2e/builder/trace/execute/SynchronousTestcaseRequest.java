/*
 * Narrows a testcase request to synchronous testcases.
 */
package ch.e2e.builder.trace.execute;

import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;

public class SynchronousTestcaseRequest extends TestcaseRequest {

  public SynchronousTestcaseRequest(AbstractSynchronousTestcase testcase, String id) {
    super(testcase, id);
  }
  
  public AbstractSynchronousTestcase getTestcase() {
    // The cast holds because the only constructor takes an AbstractSynchronousTestcase and the
    // field is never reassigned.
    return (AbstractSynchronousTestcase) super.getTestcase();
  }
}
