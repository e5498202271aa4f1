/*
 * A Processor subtype reporting the POSTPROCESSOR type, the ACTIVITY_DIAGRAM_POSTPROCESSOR file
 * name and a fixed UML label; flow content comes from the flow wrapped by Processor.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public class Postprocessor extends Processor {
    /**
     * Returned unchanged by getUmlLabel.
     */
    private static final String UML_LABEL = "(view postprocessing)";
    public Postprocessor(Element element, File documentFolder) {
        super(element, documentFolder);
    }

    public Postprocessor(Element element, TraceContainer traceContainer) {
        super(element, traceContainer);
    }

    @Override
    public int internalGetType() {
        return UmlObjectTypes.POSTPROCESSOR;
    }

    @Override
    public String getFilename() {
        return UmlObjectTypes.ACTIVITY_DIAGRAM_POSTPROCESSOR;
    }

    @Override
    public String getUmlLabel() {
        return UML_LABEL;
    }
}
