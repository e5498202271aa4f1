package ch.e2e.builder.trace.testcase;

import ch.e2e.io.FilesNotDeletedException;

/**
 * An abstract testcase object implementation.
 * <p>
 * 
 */
public abstract class TestcaseObject extends TreeObject implements Comparable, Logging {
  /**
   * The parent container.
   */
  private TestcaseContainer parent;

  /**
   * Returns the testcase object's name (e.g. the WSDL object name or the
   * operation name).
   * 
   * @return the testcase object's name
   * @see #getType()
   */
  public abstract String getName();

  /**
   * Returns true if this object is a leaf.
   * 
   * @return <code>true</code> if this object is a leaf
   */
  public abstract boolean isLeaf();

  /**
   * Returns the aggregate element at the specified position in this aggregate
   * object's list of children. The first aggregate element is at index
   * <code>0</code>.
   * 
   * @param index
   *          the index of the aggregate element to return
   * @return the aggregate element at the specified position in this aggregate
   *         object's list of children
   */
  public abstract Object getChild(int index);

  /**
   * Returns the number of children of this node.
   * 
   * @return an int giving the number of children of this node
   */
  public abstract int getChildCount();

  /**
   * Returns the index of <code>argument</code> in this node's children. If
   * <code>argument</code> is not a child of this node, returns
   * <code>-1</code>.
   * 
   * @param argument
   *          the TestcaseObject to look for
   * @return the index of <code>argument</code> or -1 if it isn't a child.
   */
  public abstract int getIndexOfChild(Object argument);

  /**
   * Returns the testcase's type.
   * 
   * @return the testcase's type
   */
  public abstract int getType();

  /**
   * Clears this object and all its descendants.
   */
  protected abstract void clear();

  /**
   * Deletes the testcase.
   * <p>
   * 
   * @throws FilesNotDeletedException
   *           the files not deleted exception
   */
  protected abstract void delete() throws FilesNotDeletedException;

  /**
   * Two testcase objects are the same if their names are the same.
   * 
   * @param object
   *          the object to compare to
   * 
   * @return true if both objects are the same
   */
  public boolean equals(Object object) {
    boolean result;

    // Equality is by name only and case-sensitive, whatever the type or parent. getIndexOfChild
    // relies on this.
    if (object instanceof TestcaseObject) {
      result = ((TestcaseObject) object).getName().equals(getName());
    } else {
      result = super.equals(object);
    }
    return result;
  }

  /**
   * Returns the hash code of the name.
   * 
   * @return the hash code
   */
  public int hashCode() {
    // Matches equals by hashing the name. A null name throws NullPointerException.
    return getName().hashCode();
  }

  /**
   * Returns the label being the same as the name.
   * 
   * @return the name
   */
  public String getLabel() {
    return getName();
  }

  /**
   * Stringifies the testcase object being the same as its name.
   * 
   * @return the name
   */
  public String toString() {
    return getName();
  }

  /**
   * Gets the parent.
   * <p>
   * 
   * @return the parent
   */
  public TestcaseContainer getParent() {
    return parent;
  }

  /**
   * Compares two testcase objects for sorting alphabetically.
   * 
   * @param otherObject
   *          the object to compare to
   * 
   * @return the result of the comparison
   * 
   */
  public int compareTo(Object otherObject) {
    // Null or a non-TestcaseObject gives -1. Names are compared ignoring case, unlike equals, so
    // 'Abc' and 'abc' compare as 0 yet are not equal.
    int result = -1;

    if (otherObject != null) {
      if (otherObject instanceof TestcaseObject) {
        TestcaseObject other = (TestcaseObject) otherObject;
        String otherName = other.getName();
        String thisName = getName();

        result = thisName.compareToIgnoreCase(otherName);
      }
    }
    return result;
  }

  /**
   * Sets the parent.
   * <p>
   * 
   * @param container
   *          the new parent
   */
  public void setParent(TestcaseContainer container) {
    // Only the back reference is set. TestcaseContainer.add also puts the object into the children
    // map.
    parent = container;
  }

  /*
   * (non-Javadoc)
   * 
   * @see TreeObject#getTreeParent()
   */
  @Override
  public TreeObject getTreeParent() {
    // The tree parent is the owning container, null until one is set.
    return getParent();
  }
}
