/*
 * Chains inspection listeners in pairs so that one listener reference can notify several; each
 * event goes to a first, then to b.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.event.EventMulticaster;

public class InspectionEventMulticaster extends EventMulticaster implements InspectionListener {

    public static InspectionListener addListener(InspectionListener a, InspectionListener b) {
        return (InspectionListener)addInternal(a, b, InspectionEventMulticaster.class);
    }

    /**
     * Walks the chain depth-first and detaches both halves of every multicaster node; a plain
     * listener is left as it is.
     */
    public static void clear(InspectionListener l) {
        if (l instanceof InspectionEventMulticaster) {
            clear((InspectionListener)((InspectionEventMulticaster)l).a);
            ((InspectionEventMulticaster)l).a = null;
            clear((InspectionListener)((InspectionEventMulticaster)l).b);
            ((InspectionEventMulticaster)l).b = null;
        }
    }

    @Override
    public void inspectionStateChanged(InspectionEvent event) {
        ((InspectionListener)this.a).inspectionStateChanged(event);
        ((InspectionListener)this.b).inspectionStateChanged(event);
    }

}
