/*
 * Action node whose text form puts exit: in front of the inherited label; it is built either from
 * an IO folder or from a trace container.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public class ExitAction extends Action {

    public ExitAction(final Element exitAction, final File ioFolder) {
        super(exitAction, ioFolder);
    }
    public ExitAction(final Element pExitAction, final TraceContainer pTc) {
        super(pExitAction, pTc);
    }

    public String toString() {
        return "exit: " + super.toString();
    }
}
