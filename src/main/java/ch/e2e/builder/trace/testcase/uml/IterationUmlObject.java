/*
 * Contract for objects holding a settable integer id.
 */
package ch.e2e.builder.trace.testcase.uml;

public interface IterationUmlObject {

    int getId();

    void setId(int id);

}
