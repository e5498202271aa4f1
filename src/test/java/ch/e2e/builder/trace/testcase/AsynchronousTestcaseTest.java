/*
 * Checks how an asynchronous testcase stores a trace response. setResponse is expected to write
 * the response file, the trace folder and system.info, and to build a UML tree. Trace errors in
 * the response are kept both in the tree and on disk. A persistent-state container writes a file
 * per parent state that keeps nested transitions. The nested AsynchronousTestcase supplies a
 * minimal response parser and picks its trace container by a flag, so the same state-machine
 * resource runs through both containers.
 */
package ch.e2e.builder.trace.testcase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.e2e.builder.trace.Fixture;
import ch.e2e.builder.trace.testcase.response.AbstractResponseParser;
import ch.e2e.builder.trace.testcase.response.AsynchronousTraceContainer;
import ch.e2e.builder.trace.testcase.response.PersistentStateTraceContainer;
import ch.e2e.builder.trace.testcase.response.TraceContainer;
import ch.e2e.builder.trace.testcase.uml.StateTransition;
import ch.e2e.builder.trace.testcase.uml.UmlObjectFactory;
import ch.e2e.builder.trace.testcase.uml.UmlTree;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.time.Instant;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

class AsynchronousTestcaseTest {

  @TempDir
  File home;

  @Test
  void aResponseIsParsedIntoTheTraceFolderAndTree() throws Exception {
    // Constructing the testcase already writes a file named after its folder with the suffix
    // .testcase.
    AsynchronousTestcase testcase = new AsynchronousTestcase(new File(home, "order"), false);
    assertTrue(new File(home, "order/order.testcase").exists());
    testcase.setResponse(DomUtilities.parse(Fixture.resource("trace/state-machine.xml"), false, false));

    assertTrue(testcase.getResponseFile().exists());
    assertTrue(new File(testcase.getTraceFolder(), "system.info").exists());
    // A positive run date shows that setResponse stamped the run.
    assertTrue(testcase.getRunDate() > 0);
    // The state-machine resource yields exactly one top-level transition, named open.
    assertEquals(1, testcase.getUmlTree().getChildCount());
    assertEquals("open", ((StateTransition) testcase.getUmlTree().getChild(0)).getName());
  }

  @Test
  void theTraceErrorsOfAResponseAreWrittenToTheTraceFolder() throws Exception {
    AsynchronousTestcase testcase = new AsynchronousTestcase(new File(home, "order"), false);
    Document trace = DomUtilities.parse(Fixture.resource("trace/state-machine.xml"), false, false);
    // A TraceError element without a namespace is appended to the root before setResponse, so the
    // error arrives as part of the response.
    trace.getDocumentElement().appendChild(trace.createElementNS(null, "TraceError")).setTextContent("trace truncated");
    testcase.setResponse(trace);

    assertTrue(testcase.getUmlTree().hasTraceError());
    // A fresh tree built from the trace folder also reports the error, which shows it was written
    // to disk and not only kept in memory.
    assertTrue(UmlObjectFactory.createUmlTree(testcase.getTraceFolder()).hasTraceError());
  }

  @Test
  void persistentStateTracesKeepTheNestedTransitionsOfEachParentState() throws Exception {
    AsynchronousTestcase testcase = new AsynchronousTestcase(new File(home, "order"), true);
    testcase.setResponse(DomUtilities.parse(Fixture.resource("trace/state-machine.xml"), false, false));

    // With the persistent-state container, Open.xml holds the parent state's transitions, and its
    // first stateTransition carries the nested name NESTED approve.
    File open = new File(testcase.getTraceFolder(), "Open.xml");
    assertTrue(open.exists());
    Document document = DomUtilities.parse(open, false, false);
    assertEquals("NESTED approve", ((org.w3c.dom.Element) document.getElementsByTagName("stateTransition").item(0))
        .getAttribute("name"));
    assertNotNull(testcase.getUmlTree());
  }

  /** A caller's asynchronous testcase. */
  private static class AsynchronousTestcase extends AbstractAsynchronousTestcase {
    /**
     * Chooses the trace container in createTraceContainer: the persistent-state one when true, the
     * plain asynchronous one otherwise.
     */
    private final boolean persistentState;

    AsynchronousTestcase(File folder, boolean persistentState) {
      super(folder, 7);
      this.persistentState = persistentState;
    }

    @Override
    protected AbstractResponseParser getResponseParser() {
      // The parser builds the tree straight from the trace's root element using the testcase's
      // trace settings, and answers with an empty System document for the system information.
      return new AbstractResponseParser() {
        @Override
        protected UmlTree createUmlTree(Document traceDocument, AbstractAsynchronousTestcase testcase) {
          return createUmlTree(traceDocument.getDocumentElement(), testcase.getTraceSettings());
        }

        @Override
        protected Document createSystemDocument(AbstractAsynchronousTestcase testcase, Instant runtime,
            String serverVersion, UmlTree umlTree) {
          return DomUtilities.newDocument("System");
        }
      };
    }

    @Override
    protected TraceContainer createTraceContainer() {
      return persistentState ? new PersistentStateTraceContainer(this) : new AsynchronousTraceContainer(this);
    }

    @Override
    public String getLocation() {
      // No location is needed, since these tests hand in responses directly and never send a
      // request.
      return null;
    }

    @Override
    public boolean loadUmlTreeFromDisk() {
      return false;
    }
  }
}
