/*
 * Checked exception holding a flow name cut before its first "...", so "A.B...C" is stored as
 * "A.B".
 */
package ch.e2e.builder.trace.testcase;

public class FlowNotInspectedException extends Exception {

  public static final long serialVersionUID = 1;

  private String flow;

  public FlowNotInspectedException(String flow) {
    int index = flow.indexOf("...");
    if (index == -1) {
      this.flow = flow;
    } else {
      this.flow = flow.substring(0, index);
    }
  }

  public String getFlow() {
    return flow;
  }

}
