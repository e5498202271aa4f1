/*
 * Event carrying a source and the TestcaseObject it concerns.
 */
package ch.e2e.builder.trace.testcase.event;

import ch.e2e.builder.trace.testcase.TestcaseObject;

import java.util.EventObject;

public class TestcaseEvent extends EventObject {

    private TestcaseObject testcase;

    public TestcaseEvent(Object src, TestcaseObject testcase) {
        super(src);
        this.testcase = testcase;
    }

    public TestcaseObject getTestcaseObject() {
        return testcase;
    }
}
