/*
 * Marks UML objects that can report whether they have a diagram.
 */
package ch.e2e.builder.trace.testcase.uml;

public interface UmlObjectWithDiagram {
  boolean hasDiagram();
}
