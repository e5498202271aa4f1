/*
 * Checks that a testcase's TraceSettings shape the Trace element of its request document, and that
 * inspecting an activity in the UML tree feeds back into those settings. Each test builds the
 * calculator testcase in a JUnit temporary folder. The trace helper builds a fresh request
 * document from the testcase and returns its first Trace element in the bridge namespace, so every
 * call reflects the settings at that moment. The second test runs the testcase twice against a
 * BridgeStandIn server and marks the activity inspected between the runs.
 */
package ch.e2e.builder.trace.testcase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.e2e.builder.trace.Fixture;
import ch.e2e.builder.trace.testcase.TraceSettings.TraceLevel;
import ch.e2e.builder.trace.testcase.uml.Activity;
import ch.e2e.builder.trace.testcase.uml.InputPin;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

import standin.BridgeStandIn;

class TraceSettingsRequestTest {

  /**
   * Namespace of the Trace, InspectionList and Activity elements that are looked up in the request
   * document.
   */
  private static final String BRIDGE = "http://e2e.ch/bridge";
  /**
   * Object id of the calculator's countParameters activity: it is the id put on the inspection
   * list and also the key findChild looks up in the UML tree.
   */
  private static final String ACTIVITY = "urn:add.countParameters";

  @TempDir
  File home;

  @Test
  void levelInspectionListAndMaxSizeChangeWhatTheRequestAsksFor() throws Exception {
    AbstractSynchronousTestcase testcase = Fixture.calculatorTestcase(home, null);
    Element trace = trace(testcase);
    // Defaults of a fresh testcase: level Moderate, maxSize 10, and no InspectionList child
    // because the inspection list is off.
    assertEquals("Moderate", trace.getAttribute("level"));
    assertEquals("10", trace.getAttribute("maxSize"));
    assertFalse(trace.hasChildNodes());

    TraceSettings settings = testcase.getTraceSettings();
    settings.setTraceLevel(TraceLevel.Full);
    settings.setMaxSize(3);
    settings.setUseInspectionList(true);
    settings.setInspectedIds(List.of(ACTIVITY));
    settings.setIgnoreAllNotInspected(true);
    // The request is rebuilt after the setters, so the new level, size and list show up without
    // saving the testcase.
    trace = trace(testcase);
    assertEquals("Full", trace.getAttribute("level"));
    assertEquals("3", trace.getAttribute("maxSize"));
    Element list = (Element) trace.getElementsByTagNameNS(BRIDGE, "InspectionList").item(0);
    assertEquals("true", list.getAttribute("ignoreAll"));
    assertEquals(ACTIVITY, list.getElementsByTagNameNS(BRIDGE, "Activity").item(0).getTextContent());
  }

  @Test
  void anActivityMarkedInspectedIsAskedForInTheNextRequestAndTracedWithItsPins() throws Exception {
    AbstractSynchronousTestcase testcase = Fixture.calculatorTestcase(home, null);
    TraceSettings settings = testcase.getTraceSettings();
    settings.setTraceLevel(TraceLevel.Full);
    settings.setUseInspectionList(true);
    BridgeStandIn standIn = new BridgeStandIn(0, Map.of());
    String location = "http://127.0.0.1:" + standIn.getPort() + "/calculator";
    try {
      Fixture.run(testcase, location);
      Activity activity = (Activity) testcase.getUmlTree().findChild(ACTIVITY);
      // After the first run the activity is traced without its pins because it was not inspected.
      assertFalse(activity.isInspected());
      assertNull(activity.getFirstChild(InputPin.class));

      // Marking the activity inspected is enough to put its id into the settings' inspection ids,
      // as the next assertion checks; no setter on settings is called.
      activity.setInspected(true);
      assertEquals(List.of(ACTIVITY), settings.getInspectionIds());
      assertEquals(ACTIVITY, trace(testcase).getElementsByTagNameNS(BRIDGE, "Activity").item(0).getTextContent());
      Fixture.run(testcase, location);
    } finally {
      // Stopped in finally so that a failed assertion inside the block does not leave the server
      // running.
      standIn.stop();
    }
    Activity inspected = (Activity) testcase.getUmlTree().findChild(ACTIVITY);
    assertTrue(inspected.isInspected());
    assertEquals("a", inspected.getFirstChild(InputPin.class).getName());
    // The inspection id survives a reload of the testcase from disk.
    assertEquals(List.of(ACTIVITY), Fixture.reload(testcase).getTraceSettings().getInspectionIds());
  }

  private static Element trace(AbstractSynchronousTestcase testcase) throws Exception {
    return (Element) testcase.getRequest().createRequestDocument(testcase).getElementsByTagNameNS(BRIDGE, "Trace")
        .item(0);
  }
}
