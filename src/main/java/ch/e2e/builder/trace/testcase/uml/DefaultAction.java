/*
 * Action node typed as DEFAULT_ACTION, built either from an element plus IO folder or from an
 * element plus trace container.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public class DefaultAction extends Action {

    public DefaultAction(final Element doAction, final File ioFolder) {
        super(doAction, ioFolder);
    }
    public DefaultAction(final Element pDefaultAction, final TraceContainer pTc) {
        super(pDefaultAction, pTc);
        // Registers the element with the container, passing null as the first argument; the
        // IO-folder constructor does not do this.
        pTc.addElement(null, pDefaultAction);
    }

    @Override
    public int internalGetType() {
        return UmlObjectTypes.DEFAULT_ACTION;
    }

}
