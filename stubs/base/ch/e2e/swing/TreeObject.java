// Stand-in for the maker's base library (ch.e2e.swing), written from the calls of ch.e2e.builder.trace.
package ch.e2e.swing;

/**
 * A node of a tree shown in a tree view: its children and its type.
 */
public interface TreeObject {

  /**
   * Returns whether this node is a leaf.
   *
   * @return true if this node is a leaf
   */
  boolean isLeaf();

  /**
   * Returns the child at the index.
   *
   * @param index the index
   * @return the child
   */
  Object getChild(int index);

  /**
   * Returns the number of children.
   *
   * @return the number of children
   */
  int getChildCount();

  /**
   * Returns the index of the child.
   *
   * @param child the child
   * @return the index, or -1 if it is not a child of this node
   */
  int getIndexOfChild(Object child);

  /**
   * Returns the node's type (used e.g. to choose its icon).
   *
   * @return the type
   */
  int getType();
}
