/*
 * Action node that reports its kind as RECEIVE whichever constructor is used; both constructors
 * hand the element straight to Action.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

/**
 * <p>Title: OMG ReceiveEvent action (specialization of Action)</p>
 *
 */
public class E2EAcceptEventAction extends Action {

    public E2EAcceptEventAction(final Element pAcceptEventAction,
            final File pIoFolder) {
        super(pAcceptEventAction, pIoFolder);
    }
    public E2EAcceptEventAction(final Element pAcceptEventAction, final TraceContainer pTc) {
        super(pAcceptEventAction, pTc);
    }

    @Override
    public Action.Type getActionType() {
        // Fixed override that makes this node count as a receive, the counterpart of the SEND type
        // in E2ESendSignalAction.
        return Action.Type.RECEIVE;
    }

}
