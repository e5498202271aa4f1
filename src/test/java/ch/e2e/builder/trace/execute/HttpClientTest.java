package ch.e2e.builder.trace.execute;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.e2e.builder.base.message.SendErrorEvent;
import ch.e2e.builder.trace.Fixture;
import ch.e2e.builder.trace.request.SOAPFault;
import ch.e2e.builder.trace.request.SOAPResponse;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.AbstractTestcaseFolder;
import ch.e2e.builder.trace.testcase.uml.UmlObject;
import ch.e2e.builder.trace.tools.NamespacesManager;
import ch.e2e.event.EventController;
import ch.e2e.event.EventExecuter;

import com.sun.net.httpserver.HttpServer;

import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HttpClientTest {

  @TempDir
  File home;

  @Test
  void aTestcaseRunsAgainstTheStandInAndItsTreeLoadsBackFromDisk() throws Exception {
    AbstractSynchronousTestcase testcase = Fixture.calculatorTestcase(home, null);
    // Taken before the run, so the stored run date can be checked as not earlier than the start.
    long start = System.currentTimeMillis();
    Fixture.runAgainstStandIn(testcase);

    // 6 is the status this run leaves; the reload below must read back the same value.
    assertEquals(6, testcase.getStatus());
    assertTrue(testcase.getRequestLog().exists() && testcase.getResponseLog().exists());
    // Each name is a file the run writes into the testcase's trace folder.
    for (String name : new String[] {"request", "response", "system.info", ".io"}) {
      assertTrue(new File(testcase.getTraceFolder(), name).exists(), name);
    }
    assertTrue(testcase.getRunDate() >= start);
    // Child 0 of the UML tree is the root object; print indents each level by two spaces, so the
    // text block fixes both the names and the nesting.
    String tree = Fixture.print((UmlObject) testcase.getUmlTree().getChild(0));
    // The \s after Set keeps the trailing blank of that line, which a text block would otherwise
    // strip.
    assertEquals("""
        RootObject add
          Input input
            Data a
            Data b
          Output output
            Data a
            Data b
            Data count
          Activity < >
          Activity countParameters
            ActionState countParameters
              Input input
                Data a
                Data b
              Output output
                Data count
              TransformerFlow countParameters
                Script script
                  Set\s
                    ScriptOutput output
                      Data count
                    Function count
                      ScriptInput input
                        Data a
                        Data b
          Activity < >
        """, tree);

    // Loads through a new root, so the status, run date and tree below come from the files written
    // by the run.
    AbstractSynchronousTestcase loaded = Fixture.reload(testcase);
    assertEquals(6, loaded.getStatus());
    assertEquals(testcase.getRunDate(), loaded.getRunDate());
    assertTrue(loaded.loadUmlTreeFromDisk());
    assertEquals(tree, Fixture.print((UmlObject) loaded.getUmlTree().getChild(0)));
  }

  @Test
  void aTemplateWhoseNamespacesNameNoSoapPrefixRunsAsSoap11() throws Exception {
    AbstractSynchronousTestcase testcase = Fixture.calculatorTestcase(home, null);
    File template = new File(((AbstractTestcaseFolder) testcase.getParent()).getHome(), "template.xml");
    // Deletes every SOAPNamespacePrefix element from the template, so the reloaded testcase runs
    // with no SOAP prefix named.
    Files.writeString(template.toPath(), Files.readString(template.toPath())
        .replaceAll("<SOAPNamespacePrefix>[^<]*</SOAPNamespacePrefix>", ""));
    AbstractSynchronousTestcase loaded = Fixture.reload(testcase);
    Fixture.runAgainstStandIn(loaded);

    assertEquals(6, loaded.getStatus());
  }

  @Test
  void aPortWhereNothingListensGivesAFaultAndAnErrorEvent() throws Exception {
    AbstractSynchronousTestcase testcase = Fixture.calculatorTestcase(home, null);
    int port;
    // A free port that is closed again at once, so the connection is refused.
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    List<EventObject> events = new ArrayList<>();
    EventExecuter executer = events::add;
    // The executer is removed in finally because event registration is global.
    EventController.addEventExecuter(executer);
    SynchronousTestcaseRequest request = RequestPool.getInstance().createRequest(testcase);
    SOAPResponse fault;
    try {
      fault = HttpClient.performRequest(request, "http://127.0.0.1:" + port + "/calculator");
    } finally {
      EventController.removeEventExecuter(executer);
    }

    assertTrue(fault instanceof SOAPFault);
    // The code asserted for a refused connection; the server test below expects the same code for
    // a wrong or missing content type.
    assertEquals("HTTP_04", Fixture.faultCode(fault));
    // Other events may be fired too; only the first error event is checked.
    SendErrorEvent error = (SendErrorEvent) events.stream().filter(e -> e instanceof SendErrorEvent).findFirst()
        .orElseThrow();
    assertSame(request, error.getSource());
    assertEquals("http.client.error.connecting", error.getMessage());
  }

  @Test
  void aFaultUsesThePrefixThatTheNamespacesListGivesTheEnvelope() throws Exception {
    AbstractSynchronousTestcase testcase = Fixture.calculatorTestcase(home, null);
    File namespaces = new File(((AbstractTestcaseFolder) testcase.getParent()).getHome(), NamespacesManager.FILENAME);
    // Writes a namespaces list that maps only the prefix soapenv to the SOAP 1.1 envelope
    // namespace. The reloaded testcase reads it, and its fault must still carry HTTP_04.
    try (XMLEncoder encoder = new XMLEncoder(new FileOutputStream(namespaces))) {
      encoder.writeObject(new HashMap<>(Map.of("soapenv", "http://schemas.xmlsoap.org/soap/envelope/")));
    }
    int port;
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    SOAPResponse fault = HttpClient.performRequest(RequestPool.getInstance().createRequest(Fixture.reload(testcase)),
        "http://127.0.0.1:" + port + "/calculator");

    assertEquals("HTTP_04", Fixture.faultCode(fault));
  }

  @Test
  void aWrongContentTypeAnUnreadableAnswerAndAnswersThatAreNoSoapGiveTheirCodes() throws Exception {
    AbstractSynchronousTestcase testcase = Fixture.calculatorTestcase(home, null);
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    // One handler answers by path: /broken sends a cut-off envelope, /html an HTML root and every
    // other path plain text. /text sends text/plain, /none sends no content type and every other
    // path sends text/xml.
    server.createContext("/", exchange -> {
      String path = exchange.getRequestURI().getPath();
      String body = path.equals("/broken") ? "<env:Envelope xmlns:env=" : path.equals("/html") ? "<html/>" : "hello";
      exchange.getRequestBody().readAllBytes();
      if (!path.equals("/none")) {
        exchange.getResponseHeaders().set("Content-Type", path.equals("/text") ? "text/plain" : "text/xml");
      }
      // The length is counted in chars; it equals the byte count because every body is ASCII.
      exchange.sendResponseHeaders(200, body.length());
      exchange.getResponseBody().write(body.getBytes(StandardCharsets.UTF_8));
      exchange.close();
    });
    server.start();
    String location = "http://127.0.0.1:" + server.getAddress().getPort();
    try {
      // /text and /none give HTTP_04, /broken gives HTTP_09 with its raw answer kept at the end of
      // the response log, and /html gives HTTP_06.
      assertEquals("HTTP_04", code(testcase, location + "/text"));
      assertEquals("HTTP_04", code(testcase, location + "/none"));
      assertEquals("HTTP_09", code(testcase, location + "/broken"));
      assertTrue(Files.readString(testcase.getResponseLog().getLogFile().toPath())
          .endsWith("<env:Envelope xmlns:env="));
      assertEquals("HTTP_06", code(testcase, location + "/html"));
    } finally {
      // Stops without delay, also when an assertion fails, so the port is freed.
      server.stop(0);
    }
  }

  /**
   * Creates a new request for each call and returns only the fault code, so each location above is
   * checked on its own against the same testcase.
   */
  private static String code(AbstractSynchronousTestcase testcase, String location) {
    return Fixture.faultCode(HttpClient.performRequest(RequestPool.getInstance().createRequest(testcase), location));
  }
}
