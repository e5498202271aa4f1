/*
 * A Processor subtype reporting the PREPROCESSOR type, the ACTIVITY_DIAGRAM_PREPROCESSOR file name
 * and a fixed UML label; flow content comes from the flow wrapped by Processor.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public class Preprocessor extends Processor {
    /**
     * Returned unchanged by getUmlLabel.
     */
    private static final String UML_LABEL = "(view preprocessing)";
    public Preprocessor(Element element, File documentFolder) {
        super(element, documentFolder);
    }

    public Preprocessor(Element element, TraceContainer traceContainer) {
        super(element, traceContainer);
    }

    @Override
    public int internalGetType() {
        return UmlObjectTypes.PREPROCESSOR;
    }

    @Override
    public String getFilename() {
        return UmlObjectTypes.ACTIVITY_DIAGRAM_PREPROCESSOR;
    }

    @Override
    public String getUmlLabel() {
        return UML_LABEL;
    }
}
