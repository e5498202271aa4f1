package ch.e2e.builder.trace.request;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.e2e.builder.trace.Fixture;
import ch.e2e.builder.trace.execute.HttpClient;
import ch.e2e.builder.trace.execute.RequestPool;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase.OAuth2Info;
import ch.e2e.builder.trace.testcase.AbstractTestcaseFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.BridgeStandIn;

class BearerTokenCredentialsTest {

  @TempDir
  File home;

  @Test
  void aGatewayLocationRunsWithTheTokenOfTheRightPasswordAndEndsInHttp04WithAWrongOne() throws Exception {
    AbstractSynchronousTestcase right = Fixture.calculatorTestcase(home, null);
    AbstractSynchronousTestcase wrong = ((AbstractTestcaseFolder) right.getParent()).createTestcase("t2");
    BridgeStandIn standIn = new BridgeStandIn(0, Map.of("alice", "secret"));
    SOAPResponse fault;
    try {
      for (AbstractSynchronousTestcase testcase : new AbstractSynchronousTestcase[] {right, wrong}) {
        testcase.setCustomLocation("http://127.0.0.1:" + standIn.getPort() + "/gateway/calculator");
        testcase.setUseCustomLocation(true);
        testcase.setOAuth2Info(new OAuth2Info(true, "alice", testcase == right ? "secret" : "wrong"));
      }
      // Only the testcase with the right password stores its response; the other result is kept as
      // the fault to check.
      right.setResponse(HttpClient.performRequest(RequestPool.getInstance().createRequest(right)));
      fault = HttpClient.performRequest(RequestPool.getInstance().createRequest(wrong));
    } finally {
      standIn.stop();
    }

    assertEquals(6, right.getStatus());
    assertTrue(Files.readString(right.getRequestLog().getLogFile().toPath()).contains("Authorization: Bearer "));
    assertEquals("HTTP_04", Fixture.faultCode(fault));
    assertTrue(((SOAPFault) fault).getMessage().startsWith("Invalid user credentials"));
  }
}
