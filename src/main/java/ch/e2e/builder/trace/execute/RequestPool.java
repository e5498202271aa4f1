/*
 * Process-wide singleton that registers each synchronous testcase request under an id built from
 * the testcase name and the current time in milliseconds. Requests can later be looked up or
 * removed by that id.
 */
package ch.e2e.builder.trace.execute;

import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;

import java.util.Date;
import java.util.HashMap;

public class RequestPool {
  private static RequestPool pool = new RequestPool();
  private HashMap<String, TestcaseRequest> requests;

  private RequestPool() {
    requests = new HashMap<String, TestcaseRequest>();
  }

  public static RequestPool getInstance() {
    return pool;
  }

  public SynchronousTestcaseRequest createRequest(AbstractSynchronousTestcase testcase) {
    String name = testcase.getName();
    long time = new Date().getTime();
    // On a collision the timestamp is bumped until the id is free: if "t_1000" is taken, the id
    // becomes "t_1001".
    while (requests.containsKey(name + '_' + time)) {
      time++;
    }
    String requestId = name + '_' + time;
    SynchronousTestcaseRequest request = new SynchronousTestcaseRequest(testcase, requestId);
    requests.put(requestId, request);
    return request;
  }

  public TestcaseRequest getRequest(String id) {
    return requests.get(id);
  }

  public void removeRequest(String id) {
    requests.remove(id);
  }
}
