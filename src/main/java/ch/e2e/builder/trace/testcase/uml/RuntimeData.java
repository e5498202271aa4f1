/*
 * Declares an empty class with no fields, constructors or methods.
 */
package ch.e2e.builder.trace.testcase.uml;

public class RuntimeData {
}
