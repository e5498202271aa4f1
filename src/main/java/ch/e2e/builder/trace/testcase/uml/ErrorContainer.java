/*
 * Grouping node with the fixed label Trace Warnings, typed as ASYNC_ERROR_CONTAINER and only
 * constructible within this package.
 */
package ch.e2e.builder.trace.testcase.uml;

public class ErrorContainer extends UmlObject {
    private static final String NAME = "Trace Warnings";

    ErrorContainer() {
        super(NAME);
    }

    public int internalGetType() {
        return UmlObjectTypes.ASYNC_ERROR_CONTAINER;
    }

}
