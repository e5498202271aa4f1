/*
 * Runs the calculator testcase and takes the IO id of the last Script in the UML tree. It then
 * checks that getActionScript returns the script text with its inputs resolved and writes it
 * beside the trace as a .asl file. A second call gives the same text, and an unknown id gives
 * null.
 */
package ch.e2e.builder.trace.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.e2e.builder.trace.Fixture;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.uml.Script;
import ch.e2e.builder.trace.testcase.uml.UmlObject;

import java.io.File;
import java.util.Iterator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ActionScriptHelperTest {

  @TempDir
  File home;

  @Test
  void theScriptOfATraceIsShownWithItsIOsResolved() throws Exception {
    AbstractSynchronousTestcase testcase = Fixture.calculatorTestcase(home, null);
    Fixture.runAgainstStandIn(testcase);

    String scriptId = null;
    for (Iterator<UmlObject> objects = testcase.getUmlTree().getDepthFirstIterator(); objects.hasNext();) {
      UmlObject object = objects.next();
      if (object instanceof Script) {
        // The loop keeps overwriting the id, so it ends with the last Script in depth-first order.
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
