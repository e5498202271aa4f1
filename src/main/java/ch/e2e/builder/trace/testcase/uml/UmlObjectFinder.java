package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.event.EventExecuter;
import ch.e2e.event.EventExecutionVetoException;

import java.util.EventObject;
import java.util.HashMap;

public class UmlObjectFinder implements EventExecuter {
  private static final HashMap<String, HashMap<String, UmlObject>> testcasesMap = new HashMap<>();
  private static HashMap<String, UmlObject> objectsMap;

  public static UmlObjectFinder getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static void initialize() {
    getInstance();
  }

  public UmlObject get(String objectId) {
    return objectsMap.get(objectId);
  }

  public void add(UmlObject umlObject) {
  }

  @Override
  public void execute(EventObject event) throws EventExecutionVetoException {
  }

  private UmlObjectFinder() {
  }

  private static final class InstanceHolder {
    static final UmlObjectFinder INSTANCE = new UmlObjectFinder();
  }
}
