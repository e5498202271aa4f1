/*
 * Contract for objects exposing an external name, reference flag and Data.
 */
package ch.e2e.builder.trace.testcase.uml;

public interface Referenceable {
    String getExternalName();
    void setExternalName(String externalName);
    boolean usesReference();
    Data getData();
}
