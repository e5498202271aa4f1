package ch.e2e.builder.trace.testcase;

import ch.e2e.io.FilesNotDeletedException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * The container object.
 * 
 */
public class TestcaseContainer extends TestcaseObject {
  /**
   * The containers child objects (WSDL, Service, Port, Operation, ...).
   */
  private TreeMap<String, TestcaseObject> children;

  /**
   * Container name.
   */
  private String name;

  /**
   * Container type.
   */
  private int type;

  /**
   * The default constructor.
   * <p>
   * Initializes the child container.
   * 
   * @param name
   *          the name
   * @param type
   *          the type
   */
  public TestcaseContainer(String name, int type) {
    super();
    // Children are keyed by name in String order, which is case-sensitive. A name can hold only
    // one child, and this key order is the index order used by getChild and getIndexOfChild.
    children = new TreeMap<String, TestcaseObject>();
    this.name = name;
    this.type = type;
  }

  /*
   * (non-Javadoc)
   * 
   * @see ch.e2e.builder.trace.testcase.TestcaseObject#getType()
   */
  @Override
  public int getType() {
    return type;
  }

  /**
   * Sets the object's type.
   * 
   * @param type
   *          the type
   */
  public void setType(int type) {
    this.type = type;
  }

  /**
   * Returns the testcase container name (e.g. the WSDL object name or the
   * operation name).
   * 
   * @return the testcase object container's name
   */
  public String getName() {
    return name;
  }

  /**
   * The set method.
   * 
   * @param name
   *          The name to set.
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Checks if the testcase object is already defined for this testcase
   * container.
   * 
   * @param name
   *          the testcase object's name
   * @return true, if successful
   */
  public boolean exists(String name) {
    return children.containsKey(name);
  }

  /**
   * Adds a child container to this container.
   * <p>
   * 
   * @param testcaseContainer
   *          the testcase container to add
   */
  public void add(TestcaseObject testcaseContainer) {
    // A child with the same name replaces the earlier one, and the earlier one's parent is left
    // unchanged. A null name makes the TreeMap throw a NullPointerException.
    children.put(testcaseContainer.getName(), testcaseContainer);
    testcaseContainer.setParent(this);
  }

  /**
   * Deletes a testcase.
   * <p>
   * 
   * @param descendant
   *          the descendant
   */
  public void delete(TestcaseObject descendant) throws FilesNotDeletedException {
    // Descendants are cleared before removal. If delete() throws, the child is already out of the
    // map.
    descendant.clear();
    children.remove(descendant.getName());
    descendant.delete();
  }

  /**
   * Returns the testcase object at the specified position in this testcase
   * container's list of children. The first testcase object is at index
   * <code>0</code>.
   * 
   * @param index
   *          the index of the testcase object to return
   * @return the testcase object at the specified position in this testcase
   *         container's list of children
   */
  @Override
  public Object getChild(int index) {
    // next() runs index + 1 times, so index 2 calls it three times. An empty container or an index
    // at or past the size throws NoSuchElementException. A negative index returns the first child.
    int count = 0;
    Iterator elements = children.values().iterator();
    Object testcaseObject;

    do {
      testcaseObject = elements.next();
    } while (count++ < index);
    return testcaseObject;
  }

  /**
   * Returns the number of children of this node.
   * 
   * @return an int giving the number of children of this node
   */
  @Override
  public int getChildCount() {
    return children.size();
  }

  /**
   * Returns true if this node has no children.
   * 
   * @return true if this node has no children
   */
  @Override
  public boolean isLeaf() {
    return children.size() == 0;
  }

  /**
   * Returns the index of <code>argument</code> in this node's children. If
   * <code>argument</code> is not a child of this node, returns
   * <code>-1</code>.
   * 
   * @param argument
   *          the TestcaseObject to look for
   * @return the index of <code>argument</code> or -1 if it isn't a child.
   */
  @Override
  public int getIndexOfChild(Object argument) {
    int result = -1;

    if (children.size() > 0) {
      Iterator elements = children.values().iterator();
      int index = -1;

      do {
        ++index;
        Object child = elements.next();

        // equals compares names only, so any object with the child's name matches. The search
        // stops at the first hit.
        if (child.equals(argument)) {
          result = index;
        }
      } while (elements.hasNext() && result == -1);
    }
    return result;
  }

  /**
   * Gets the testcase object.
   * <p>
   * 
   * @param name
   *          the testcase object's name
   * @return the testcase object
   */
  public TestcaseObject get(String name) {
    return children.get(name);
  }

  /**
   * Finds a subcontainer by traversing a dot separated path like
   * 'component.service.dmn01'.
   * 
   * @param name
   *          the path of the object to find
   * @return the found object or null
   */
  public TestcaseObject find(String name) {
    TestcaseContainer parent = this;
    TestcaseObject result = null;
    String[] pathNames = name.split("\\.");
    int index = 0;

    // A path stops at the first segment that is not a container. The result counts only if that
    // was the last segment: for 'a.b.c' with a leaf 'b', null is returned.
    for (String pathName : pathNames) {
      index++;
      result = parent.get(pathName);
      if (result instanceof TestcaseContainer) {
        parent = (TestcaseContainer) result;
      } else {
        break;
      }
    }
    return index == pathNames.length ? result : null;
  }

  /**
   * Finds a child container by name and optionally adds it.
   * <p>
   * 
   * @param qname
   *          the name of the container to find
   * @param create
   *          indicates whether the container should be added if not
   *          present
   * @param testcaseType
   *          the type of a created container
   * @return the testcase container
   */
  public TestcaseContainer getContainer(String qname, boolean create, int testcaseType) {
    // The cast throws ClassCastException when a non-container child has this name. With create
    // false, a missing child gives null.
    TestcaseContainer testcaseContainer = (TestcaseContainer) children.get(qname);

    if (create && testcaseContainer == null) {
      testcaseContainer = new TestcaseContainer(qname, testcaseType);
      add(testcaseContainer);
    }
    return testcaseContainer;
  }

  /**
   * Clears this container and all its descendants.
   */
  public void clear() {
    for (TestcaseObject descendant : children.values()) {
      descendant.clear();
    }
    children.clear();
  }

  /**
   * Deletes a testcase; a container has nothing to delete.
   * <p>
   * 
   * @throws FilesNotDeletedException
   *           the files not deleted exception
   */
  protected void delete() throws FilesNotDeletedException {
  }

  /**
   * Gets the children.
   * 
   * @return the children
   */
  public TreeMap<String, TestcaseObject> getChildren() {
    return children;
  }

  /**
   * Gets all testcases
   * 
   * @return the allTestcases
   */
  public ArrayList<Testcase> getAllTestcases() {
    ArrayList<Testcase> result = new ArrayList<Testcase>();

    // Depth first, each level in name order. Children that are neither testcases nor containers
    // are skipped.
    for (TestcaseObject descendant : children.values()) {
      if (descendant instanceof Testcase) {
        result.add((Testcase) descendant);
      } else if (descendant instanceof TestcaseContainer) {
        result.addAll(((TestcaseContainer) descendant).getAllTestcases());
      }
    }
    return result;
  }

  /**
   * Checks if the testcase has been executed already at least one time.
   * 
   * @return true if the testcase was executed
   */
  public boolean hasExecutedTestcases() {
    // A status other than TESTCASE_TYPE_TESTCASE_UNKNOWN counts as executed. The container itself
    // counts when it is a Testcase, and the loop stops at the first hit.
    boolean result = this instanceof Testcase
        && ((Testcase) this).getStatus() != TestcaseConstants.TESTCASE_TYPE_TESTCASE_UNKNOWN;

    ArrayList<Testcase> allTestcases = getAllTestcases();
    int size = allTestcases.size();
    int index = 0;

    while (index < size && !result) {
      result = allTestcases.get(index).getStatus() != TestcaseConstants.TESTCASE_TYPE_TESTCASE_UNKNOWN;
      index++;
    }
    return result;
  }
}
