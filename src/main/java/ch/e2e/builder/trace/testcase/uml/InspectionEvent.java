/*
 * Event whose source is an inspection object and which carries the inspected state it changed to.
 */
package ch.e2e.builder.trace.testcase.uml;

import java.util.EventObject;

public class InspectionEvent extends EventObject {

    public static final long serialVersionUID = 1L;

    private boolean state;

    public InspectionEvent(InspectionObject source, boolean state) {
        super(source);
        this.state = state;
    }

    public boolean getState() {
        return this.state;
    }

}
