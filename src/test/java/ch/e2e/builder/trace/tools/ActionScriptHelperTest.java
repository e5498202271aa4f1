package ch.e2e.builder.trace.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.e2e.builder.trace.Fixture;
import ch.e2e.builder.trace.execute.HttpClient;
import ch.e2e.builder.trace.execute.RequestPool;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.request.Request;
import ch.e2e.builder.trace.testcase.uml.Script;
import ch.e2e.builder.trace.testcase.uml.UmlObject;

import java.io.File;
import java.math.BigInteger;
import java.util.Iterator;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.BridgeStandIn;

class ActionScriptHelperTest {

  @TempDir
  File home;

  @Test
  void theScriptOfATraceIsShownWithItsIOsResolved() throws Exception {
    AbstractSynchronousTestcase testcase =
        Fixture.importWsdl(home, "calculator", "example/calculator.wsdl").createDefaultTestcases().get(0);
    Request request = testcase.getRequest();
    request.getParameter("a").setValue(BigInteger.valueOf(20));
    request.getParameter("b").setValue(BigInteger.valueOf(22));
    BridgeStandIn bridge = new BridgeStandIn(0, Map.of());
    try {
      testcase.setResponse(HttpClient.performRequest(RequestPool.getInstance().createRequest(testcase),
          "http://127.0.0.1:" + bridge.getPort() + "/calculator"));
    } finally {
      bridge.stop();
    }

    String scriptId = null;
    for (Iterator<UmlObject> objects = testcase.getUmlTree().getDepthFirstIterator(); objects.hasNext();) {
      UmlObject object = objects.next();
      if (object instanceof Script) {
        scriptId = ((Script) object).getIoId();
      }
    }
    String script = testcase.getActionScript(scriptId);
    assertTrue(script.contains("count(20, 22)"), script);
    assertTrue(new File(testcase.getTraceFolder(), scriptId + ".asl").exists());
    assertEquals(script, testcase.getActionScript(scriptId));
    assertNull(testcase.getActionScript("SCRIPT999"));
  }
}
