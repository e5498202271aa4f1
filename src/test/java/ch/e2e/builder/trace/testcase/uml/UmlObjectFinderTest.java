/*
 * Checks that UmlObjectFinder keeps the objects added to it per selected testcase. After a
 * SelectTestcaseEvent, get sees only objects added while that testcase was selected, and
 * reselecting a reloaded testcase brings its objects back. The finder is a shared instance that
 * initialize registers with the EventController, so the test removes it in finally to keep it from
 * reacting to events of later tests.
 */
package ch.e2e.builder.trace.testcase.uml;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import ch.e2e.builder.trace.Fixture;
import ch.e2e.builder.trace.testcase.AbstractTestcaseFolder;
import ch.e2e.builder.trace.testcase.AbstractWSDLFolder;
import ch.e2e.builder.trace.testcase.event.SelectTestcaseEvent;
import ch.e2e.dom.DomUtilities;
import ch.e2e.event.EventController;

import java.io.File;
import java.io.StringReader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UmlObjectFinderTest {

  @TempDir
  File home;

  /** A trace object read from its element. */
  private static UmlObject object(String id) throws Exception {
    return UmlObjectFactory.createUmlObject(DomUtilities.parse(new StringReader("<Action name='a' objectId='" + id
        + "'/>"), false, false, true).getDocumentElement(), (File) null);
  }

  @Test
  void objectsAreFoundAmongThoseOfTheSelectedTestcase() throws Exception {
    AbstractWSDLFolder folder = Fixture.importWsdl(home, "calc", "example/calculator.wsdl");
    AbstractTestcaseFolder add = folder.getTestcaseFolder("urn:calculator.add");
    UmlObjectFinder finder = UmlObjectFinder.getInstance();
    UmlObjectFinder.initialize();
    try {
      EventController.fire(new SelectTestcaseEvent(this, add.createTestcase("first")));
      UmlObject first = object("a1");
      finder.add(first);
      EventController.fire(new SelectTestcaseEvent(this, add.createTestcase("second")));
      finder.add(object("a2"));
      assertNull(finder.get("a1"));

      // Reselecting uses a reloaded instance of the first testcase, and the same object a1 comes
      // back while a2 is no longer visible.
      EventController.fire(new SelectTestcaseEvent(this, Fixture.reload(folder, "urn:calculator.add", "first")));
      assertSame(first, finder.get("a1"));
      assertNull(finder.get("a2"));
    } finally {
      EventController.removeEventExecuter(finder);
    }
  }
}
