/*
 * Base for visitors that dispatch on the runtime class of each UML object. A subclass declares
 * public visit methods for the types it handles, and getMethod finds the most specific one by
 * reflection, walking up the superclass chain. visitChilds feeds a parent's children through the
 * same dispatch.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.logging.LogManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class UmlObjectVisitor {
  public static final java.util.logging.Logger LOGGER = LogManager.getLogger("ch.e2e.builder.trace.testcase.uml");

  private static final String METHOD_NAME = "visit";

  public void visit(UmlObject object) {
    visit((Object) object);
  }

  public void visitChilds(UmlObject parent) {
    int childCount = parent.getChildCount();

    for (int i = 0; i < childCount; i++) {
      visit(parent.getChild(i));
    }
  }

  public void visitChilds(UmlObject parent, Class<?> type) {
    // A null type means no filter.
    if (type == null) {
      visitChilds(parent);
    } else {
      int childCount = parent.getChildCount();

      for (int i = 0; i < childCount; i++) {
        Object child = parent.getChild(i);

        if (type.isInstance(child)) {
          visit(child);
        }
      }
    }
  }

  private void visit(Object object) {
    Method m = getMethod(object.getClass());

    // An object with no matching visit method is skipped silently.
    if (m != null) {
      try {
        m.invoke(this, object);
      } catch (InvocationTargetException e) {
        // Unchecked exceptions and errors from the visit method propagate unchanged; checked ones
        // are wrapped in IllegalStateException.
        Throwable cause = e.getCause();

        if (cause instanceof RuntimeException) {
          throw (RuntimeException) cause;
        } else if (cause instanceof java.lang.Error) {
          throw (java.lang.Error) cause;
        }
        throw new IllegalStateException(cause);
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }
    }
  }

  private Method getMethod(Class visited) {
    Class clazz = visited;
    Method m = null;

    // The walk stops before UmlObject because getMethod would otherwise match the public
    // visit(UmlObject), which calls back into this dispatch and would recurse. Only public methods
    // are found, and interfaces are not searched.
    while (m == null && clazz != UmlObject.class) {
      try {
        m = getClass().getMethod(METHOD_NAME, clazz);
      } catch (NoSuchMethodException e) {
        clazz = clazz.getSuperclass();
      }
    }

    return m;
  }
}
