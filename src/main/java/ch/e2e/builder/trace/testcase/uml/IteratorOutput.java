/*
 * Parses an iterator-output element's text into a source and a target name.
 */
package ch.e2e.builder.trace.testcase.uml;

import org.w3c.dom.Element;

public class IteratorOutput {

    private boolean byPin;
    private String source;
    private String target;

    public IteratorOutput(IteratorFlow flow, Element element) {
        // text is either "source" or "source...target"
        String[] parts = element.getTextContent().split("\\Q...\\E", 2);
        // "total...sum" gives source "total" and target "sum"; plain "total" is both, with byPin
        // false.
        this.byPin = parts.length == 2;
        this.source = parts[0];
        this.target = this.byPin ? parts[1] : this.source;
    }

    public String getSource() {
        return this.source;
    }

    public String getTarget() {
        return this.target;
    }

    public boolean byPin() {
        return this.byPin;
    }

}
