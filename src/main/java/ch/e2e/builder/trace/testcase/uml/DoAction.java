/*
 * Action node for a do action; its label gets a do prefix, and its state is looked up among its
 * children.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public class DoAction extends Action {

    public DoAction(final Element doAction, final File ioFolder) {
        super(doAction, ioFolder);
    }
    public DoAction(final Element pDoAction, final TraceContainer pTc) {
        super(pDoAction, pTc);
    }

    @Override
    public String toString() {
        return "do: " + super.toString();
    }

    public State getState() {
        // Returns the first child of type State.
        return getFirstChild(State.class);
    }
}
