/*
 * Tests the UML trace tree read from a testcase's trace folder, the visitor that walks it, and the
 * IOContainer that stores IO entries. The first test runs the calculator testcase and builds a
 * tree with UmlObjectFactory. The Collector then records names and registers each object with
 * UmlObjectFinder while the testcase is selected. The finder afterwards returns an object with the
 * same id as one in the testcase's own tree. The other two tests cover a message stored in an IO
 * container and an entry whose container folder does not exist.
 */
package ch.e2e.builder.trace.testcase.uml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import ch.e2e.builder.trace.Fixture;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.event.SelectTestcaseEvent;
import ch.e2e.dom.DomUtilities;
import ch.e2e.event.EventController;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

class UmlTreeTest {

  @TempDir
  File home;

  @Test
  void aVisitorWalksTheTreeReadFromTheTraceFolderAndTheFinderFindsItsObjectsById() throws Exception {
    AbstractSynchronousTestcase testcase = Fixture.calculatorTestcase(home, null);
    Fixture.runAgainstStandIn(testcase);
    UmlTree tree = UmlObjectFactory.createUmlTree(testcase.getTraceFolder());
    Collector collector = new Collector();
    // initialize registers the shared finder for events; it is removed in finally so that later
    // tests do not reach it.
    UmlObjectFinder.initialize();
    try {
      EventController.fire(new SelectTestcaseEvent(this, testcase));
      collector.visitChilds(tree);
    } finally {
      EventController.removeEventExecuter(UmlObjectFinder.getInstance());
    }

    // The order follows the Collector: a flow, then each activity followed by its action states.
    assertEquals(List.of("add", "< >", "countParameters", "countParameters", "< >"), collector.names);
    UmlObject activity = testcase.getUmlTree().findChild("urn:add.countParameters");
    UmlObject found = UmlObjectFinder.getInstance().get(activity.getObjectId());
    // The tree read from the folder and the testcase's tree hold distinct objects with the same id
    // and name.
    assertNotSame(activity, found);
    assertEquals(activity.getOriginalName(), found.getOriginalName());
  }

  @Test
  void aMessageWithoutDescriptionIsShownFromTheTraceFolder() throws Exception {
    Element message = element("<message><domain>d</domain><category>c</category><code>1</code></message>");
    IOContainer io = new IOContainer(new File(home, ".io"));
    io.addIOEntry(message, "MESSAGE");
    io.close();
    // A message with a domain, category and code but no description shows as an empty string.
    assertEquals("", new Message(message, home).toString());
  }

  @Test
  void anIOEntryThatCannotBeStoredKeepsItsContent() throws Exception {
    Element message = element("<message><code>1</code></message>");
    // The folder named missing does not exist, so storing fails, yet the element keeps its code
    // child.
    new IOContainer(new File(home, "missing/.io")).addIOEntry(message, "MESSAGE");
    assertEquals(1, message.getElementsByTagName("code").getLength());
  }

  private static Element element(String xml) throws Exception {
    return DomUtilities.parse(new StringReader(xml), false, false, true).getDocumentElement();
  }

  /** Visits the flows, their activities and the activities' action states, and hands each to the finder. */
  static class Collector extends UmlObjectVisitor {
    final List<String> names = new ArrayList<>();

    /**
     * Only the Activity children of a flow are visited, while all children of an activity are
     * visited, so its action states reach visit(ActionState).
     */
    public void visit(Flow flow) {
      add(flow);
      visitChilds(flow, Activity.class);
    }

    public void visit(Activity activity) {
      add(activity);
      visitChilds(activity);
    }

    public void visit(ActionState state) {
      add(state);
    }

    private void add(UmlObject object) {
      names.add(object.getName());
      UmlObjectFinder.getInstance().add(object);
    }
  }
}
