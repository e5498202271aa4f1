/*
 * Testcase event subtype raised for a testcase selection.
 */
package ch.e2e.builder.trace.testcase.event;

import ch.e2e.builder.trace.testcase.TestcaseObject;

public class SelectTestcaseEvent extends TestcaseEvent {

    public SelectTestcaseEvent(Object src, TestcaseObject testcase) {
        super(src, testcase);
    }
}
