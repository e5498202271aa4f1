/*
 * Sends trace control requests through RequestClient to a BridgeStandIn and listens on
 * EventController for SendErrorEvents. A start request with the calculator's namespace as
 * classifier is expected to return status OK, and no event is expected. An unknown action is
 * expected to return status ERROR and raise a SendErrorEvent. That event's source is the request,
 * and its message puts the HttpClient location in front of the answer's Error text.
 */
package ch.e2e.builder.trace.request;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import ch.e2e.builder.base.message.SendErrorEvent;
import ch.e2e.event.EventController;
import ch.e2e.event.EventExecuter;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

import standin.BridgeStandIn;

class RequestClientTest {

  @Test
  void aTraceControlRequestComesBackOkAndAnUnknownActionIsReported() throws Exception {
    BridgeStandIn standIn = new BridgeStandIn(0, Map.of());
    String location = "http://127.0.0.1:" + standIn.getPort() + "/control";
    List<EventObject> events = new ArrayList<>();
    // Only SendErrorEvents are collected. The executer is registered globally, so the finally
    // block removes it again to keep events from other tests out of the list.
    EventExecuter executer = event -> {
      if (event instanceof SendErrorEvent) {
        events.add(event);
      }
    };
    EventController.addEventExecuter(executer);
    TraceRequest unknown = new TraceRequest("pause", location);
    Document started;
    Document answer;
    try {
      started = RequestClient.getInstance().performRequest(new TraceRequest("start", "urn:Calculator", location));
      // Checked before the second request, so the empty list reflects the start request alone.
      assertEquals(0, events.size());
      answer = RequestClient.getInstance().performRequest(unknown);
    } finally {
      EventController.removeEventExecuter(executer);
      standIn.stop();
    }

    assertEquals("OK", text(started, "Status"));
    assertEquals("true", text(started, "AtWork"));
    assertEquals("ERROR", text(answer, "Status"));
    SendErrorEvent error = (SendErrorEvent) events.get(0);
    assertSame(unknown, error.getSource());
    assertEquals("HttpClient [" + location + "]: " + text(answer, "Error"), error.getMessage());
  }

  /**
   * Returns the text of the first element with that name; item(0) is null when there is none, so a
   * missing element ends in a NullPointerException.
   */
  private static String text(Document document, String name) {
    return document.getElementsByTagName(name).item(0).getTextContent();
  }

  /** A caller's trace control request to a location of its own. */
  private static class TraceRequest extends AbstractRequest {
    private final String location;

    TraceRequest(String action, String location) {
      super(action);
      this.location = location;
    }

    /**
     * The three-argument form also passes a classifier to the superclass, as the start request
     * does with the calculator's namespace.
     */
    TraceRequest(String action, String classifier, String location) {
      super(action, classifier);
      this.location = location;
    }

    @Override
    public String getLocation() {
      return location;
    }
  }
}
