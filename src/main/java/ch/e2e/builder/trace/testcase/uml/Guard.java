/*
 * Script object for a guard that skips startTime and stopTime children on both reading paths and
 * passes every other child on to ScriptObject.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public class Guard extends ScriptObject {

    public Guard(final Element guard, final File ioFolder) {
        super(guard, ioFolder);
    }
    public Guard(final Element pGuard, final TraceContainer pTc) {
        super(pGuard, pTc);
    }

    protected void addChild(Element pChild, TraceContainer pTc) {
        String name = pChild.getNodeName();
        // Only children with other names reach ScriptObject, so a startTime or stopTime child
        // produces no child object here.
        if (!name.equals(StringConstants.XML_startTime) && !name.equals(StringConstants.XML_stopTime)) {
            super.addChild(pChild, pTc);
        }
    }

    protected void addChild(Element pChild, File pIoFolder) {
        String name = pChild.getNodeName();
        if (!name.equals(StringConstants.XML_startTime) && !name.equals(StringConstants.XML_stopTime)) {
            super.addChild(pChild, pIoFolder);
        }
    }
}
