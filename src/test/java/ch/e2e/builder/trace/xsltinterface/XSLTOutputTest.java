/*
 * Checks how XSLTOutput reports stylesheet messages and errors: each test registers a collecting
 * executer with EventController, drives the static XSLTOutput calls, and reads back the events in
 * the order they were fired. Because XSLTOutput keeps its error flag and module as static state,
 * teardown resets both so that one test cannot leak into the next.
 */
package ch.e2e.builder.trace.xsltinterface;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.e2e.builder.base.message.SendErrorEvent;
import ch.e2e.builder.base.message.SendFatalErrorEvent;
import ch.e2e.builder.base.message.SendMessageEvent;
import ch.e2e.builder.trace.Fixture;
import ch.e2e.builder.trace.importer.WSDLImport;
import ch.e2e.event.EventController;
import ch.e2e.event.EventExecuter;

import example.Example;

import java.io.File;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XSLTOutputTest {

  @TempDir
  File home;

  /**
   * Filled by the executer in firing order, so index 0 is the first event fired during a test.
   */
  private final List<EventObject> events = new ArrayList<>();
  private final EventExecuter executer = events::add;

  @BeforeEach
  void register() {
    EventController.addEventExecuter(executer);
  }

  @AfterEach
  void unregister() {
    EventController.removeEventExecuter(executer);
    // Clears the flag that showError sets and the module the second test sets; without this a
    // later test would start with errors flagged or with its messages routed to that module.
    XSLTOutput.setXsltErrors(false);
    XSLTOutput.setModule(null, null);
  }

  @Test
  void messagesAndErrorsOfAStylesheetAreFiredAndErrorsAreFlagged() {
    XSLTOutput.showMessage("W01", "type unknown");
    assertFalse(XSLTOutput.hasXsltErrors());
    XSLTOutput.showError("E01", "no binding");
    assertTrue(XSLTOutput.hasXsltErrors());
    assertEquals(2, events.size());
    assertEquals("WSDLImporter: W01 - type unknown", ((SendMessageEvent) events.get(0)).getMessage());
    assertEquals("WSDLImporter: E01 - no binding", ((SendErrorEvent) events.get(1)).getMessage());
    assertEquals("E01", events.get(1).getSource());
  }

  @Test
  void errorsOfTheImportStylesheetGoToTheModuleSet() {
    XSLTOutput.setModule("tracer", "Trace Analyzer Messages");
    // The broken WSDL makes the import stylesheet report an error, which surfaces as
    // XSLTErrorException; the last argument is the XSD nesting level.
    assertThrows(WSDLImport.XSLTErrorException.class, () -> WSDLImport.importWSDLFiles(
        new WSDLImport.FileImportSource(new File[] {Fixture.resource("wsdl/broken.wsdl")}), null, null,
        new Example.Root(home).createWSDLFolder("broken"), false, 8));
    SendFatalErrorEvent error = (SendFatalErrorEvent) events.get(0);
    assertEquals("tracer", error.getModule());
    assertEquals("Trace Analyzer Messages", error.getMessageView());
  }
}
