/*
 * Action node whose text form puts entry: in front of the inherited Action label; otherwise it
 * behaves like Action on both construction paths.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public class EntryAction extends Action {

    public EntryAction(final Element entryAction, final File ioFolder) {
        super(entryAction, ioFolder);
    }

    public EntryAction(final Element pEntryAction, final TraceContainer pTc) {
        super(pEntryAction, pTc);
    }

    public String toString() {
        return "entry: " + super.toString();
    }
    
}
