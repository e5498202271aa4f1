/*
 * Action node that always reports its kind as SEND; its constructors only pass the element and
 * either the IO folder or the trace container on to Action.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public class E2ESendSignalAction extends Action {

    public E2ESendSignalAction(final Element pSendSignalAction, final File pIoFolder) {
        super(pSendSignalAction, pIoFolder);
    }
    public E2ESendSignalAction(final Element pSendSignalAction, final TraceContainer pTc) {
        super(pSendSignalAction, pTc);
    }

    @Override
    public Action.Type getActionType() {
        return Action.Type.SEND;
    }

}
