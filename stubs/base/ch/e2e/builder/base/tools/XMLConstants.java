// Stand-in for the maker's base library (ch.e2e.builder.base.tools), written from the calls of ch.e2e.builder.trace.
package ch.e2e.builder.base.tools;

/**
 * XML namespace and name constants shared by the builder modules.
 * <p>
 * Empty here: every constant the library uses through it is declared in the library's own sub-interfaces.
 */
public interface XMLConstants {
}
