/*
 * Callback for changes to an object's inspected state.
 */
package ch.e2e.builder.trace.testcase.uml;

import java.util.EventListener;

public interface InspectionListener extends EventListener {

    void inspectionStateChanged(InspectionEvent event);

}
