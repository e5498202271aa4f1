/*
 * Event carrying a source, a next-view code and an optional Testcase.
 */
package ch.e2e.builder.trace.testcase.event;

import ch.e2e.builder.trace.testcase.Testcase;

import java.util.EventObject;

public class TestcaseRunFinishedEvent extends EventObject {

    /**
     * REQUEST and RESPONSE are the codes for nextView; the constructors do not check the value.
     */
    public static final int REQUEST = 0;
    public static final int RESPONSE = 1;

    private int nextView;
    private final Testcase testcase;


    public TestcaseRunFinishedEvent(Object source, int nextView, Testcase testcase) {
        super(source);
        this.nextView = nextView;
        this.testcase = testcase;
    }

    /**
     * Leaves testcase null, so getTestcase returns null.
     */
    public TestcaseRunFinishedEvent(Object source, int nextView) {
       this(source, nextView, null);
    }

    public int getNextView() {
        return nextView;
    }

    public Testcase getTestcase() {
        return testcase;
    }
}
