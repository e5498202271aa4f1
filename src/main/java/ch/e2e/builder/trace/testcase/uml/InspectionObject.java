/*
 * Contract for items with an id, an inspected flag and inspection listeners.
 */
package ch.e2e.builder.trace.testcase.uml;

public interface InspectionObject {

    String getId();

    boolean isInspected();

    void setInspected(boolean isInspected);

    void addInspectionListener(InspectionListener listener);

    void clearInspectionListener();

}
