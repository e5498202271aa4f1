/*
 * Keeps one map from object id to UML object for each testcase, and switches the active map when a
 * testcase selection event arrives; get and add work on whichever map is active. initialize must
 * first register the singleton with EventController. A testcase must also be selected before get
 * or add is called, because the active map starts out null.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.event.SelectTestcaseEvent;
import ch.e2e.event.EventController;
import ch.e2e.event.EventExecuter;
import ch.e2e.event.EventExecutionVetoException;

import java.io.File;
import java.util.EventObject;
import java.util.HashMap;

public class UmlObjectFinder implements EventExecuter {
  /**
   * Keyed by the path of the testcase name under its home folder; each map lives on across later
   * selections.
   */
  private static final HashMap<String, HashMap<String, UmlObject>> testcasesMap = new HashMap<>();
  private static HashMap<String, UmlObject> objectsMap;

  public static UmlObjectFinder getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static void initialize() {
    EventController.addEventExecuter(getInstance());
  }

  public UmlObject get(String objectId) {
    return objectsMap.get(objectId);
  }

  public void add(UmlObject umlObject) {
    // An id that is already present is overwritten.
    objectsMap.put(umlObject.getObjectId(), umlObject);
  }

  @Override
  public void execute(EventObject event) throws EventExecutionVetoException {
    if (event instanceof SelectTestcaseEvent && ((SelectTestcaseEvent) event).getTestcaseObject() instanceof Testcase) {
      Testcase testcase = (Testcase) ((SelectTestcaseEvent) event).getTestcaseObject();
      // Selecting the same testcase again reuses its existing map, so objects added earlier are
      // found again.
      objectsMap = testcasesMap.computeIfAbsent(new File(testcase.getHome(), testcase.getName()).getPath(),
          key -> new HashMap<>());
    }
  }

  private UmlObjectFinder() {
  }

  /**
   * Holder idiom: INSTANCE is created when this class is first loaded, on the first getInstance
   * call.
   */
  private static final class InstanceHolder {
    static final UmlObjectFinder INSTANCE = new UmlObjectFinder();
  }
}
