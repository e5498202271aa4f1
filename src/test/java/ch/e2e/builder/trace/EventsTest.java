/*
 * Checks the events that reach an executer registered with the event controller, in the order they
 * are fired. The executer listens across four steps: an HTTP request to a port where nothing
 * listens, a reload of the testcase from disk, and a re-import of the same WSDL turned into
 * document style. The test then checks that exactly these four events arrive, with their source,
 * parameters, message and module.
 */
package ch.e2e.builder.trace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import ch.e2e.builder.base.message.SendErrorEvent;
import ch.e2e.builder.base.message.SendStatusEvent;
import ch.e2e.builder.base.message.SendWarningEvent;
import ch.e2e.builder.trace.execute.HttpClient;
import ch.e2e.builder.trace.execute.RequestPool;
import ch.e2e.builder.trace.execute.SynchronousTestcaseRequest;
import ch.e2e.builder.trace.importer.WSDLImport;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.AbstractWSDLFolder;
import ch.e2e.builder.trace.testcase.event.SelectTestcaseEvent;
import ch.e2e.event.EventController;
import ch.e2e.event.EventExecuter;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EventsTest {

  @TempDir
  File home;

  @Test
  void whatTheLibraryFiresReachesTheRegisteredExecuters() throws Exception {
    // Binds a free port and closes it at once, so the request goes to a port where nothing
    // listens.
    int port;
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    List<EventObject> events = new ArrayList<>();
    EventExecuter executer = events::add;
    // Registration is global, so the finally block below removes the executer even when a step
    // throws.
    EventController.addEventExecuter(executer);
    SynchronousTestcaseRequest request;
    try {
      AbstractWSDLFolder folder = Fixture.importWsdl(home, "calc", "example/calculator.wsdl");
      AbstractSynchronousTestcase testcase = folder.getTestcaseFolder("urn:calculator.add").createTestcase("t1");
      request = RequestPool.getInstance().createRequest(testcase);
      HttpClient.performRequest(request, "http://127.0.0.1:" + port + "/calc");
      Fixture.reload(folder, "urn:calculator.add", "t1");
      File document = new File(home, "document.wsdl");
      // Turns the rpc/encoded binding into document/literal by plain text replacement. Merging
      // this into the folder of the rpc import gives the encoding warning for the add folder
      // checked below.
      Files.writeString(document.toPath(), Files.readString(Fixture.resource("example/calculator.wsdl").toPath())
          .replace("\"rpc\"", "\"document\"").replace("\"encoded\"", "\"literal\""));
      WSDLImport.importWSDLFiles(new WSDLImport.FileImportSource(new File[] {document}), null, null, folder, true, 8);
    } finally {
      EventController.removeEventExecuter(executer);
    }
    // One event per step, in firing order: status with the URL, error from the request, selection
    // of t1 on reload, warning on import.
    assertEquals(4, events.size());
    assertEquals("http://127.0.0.1:" + port + "/calc", ((SendStatusEvent) events.get(0)).getParameters().get("url"));
    assertSame(request, ((SendErrorEvent) events.get(1)).getSource());
    assertEquals("t1", ((SelectTestcaseEvent) events.get(2)).getTestcaseObject().getName());
    SendWarningEvent warning = (SendWarningEvent) events.get(3);
    assertEquals("wsdl.import.merge.warning.rpc2document.encoding", warning.getMessage());
    assertEquals("add", warning.getParameters().get("testcasefolder"));
    assertEquals("example", warning.getModule());
  }
}
