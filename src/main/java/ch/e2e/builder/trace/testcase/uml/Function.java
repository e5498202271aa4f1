package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public class Function extends ScriptObject {
    /**
     * Constructor
     * 
     * @param scriptObject
     *            The script object
     * @param ioFolder
     *            The IO folder if used
     */
    public Function(final Element scriptObject, final File ioFolder) {
        super(scriptObject, ioFolder);
    }
    /**
     * Only forwards to ScriptObject. Function adds no behaviour of its own.
     */
    public Function(final Element scriptObject, final TraceContainer pTc) {
        super(scriptObject, pTc);
    }
}
