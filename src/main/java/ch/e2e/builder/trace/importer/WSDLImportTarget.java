/*
 * Supplies the synchronous and asynchronous testcase roots that WSDLImport.Data uses to find or
 * create project folders and to route asynchronous imports.
 */
package ch.e2e.builder.trace.importer;

import ch.e2e.builder.trace.testcase.AbstractAsynchronousTestcaseRoot;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcaseRoot;

public interface WSDLImportTarget
{
	AbstractSynchronousTestcaseRoot getSynchronousRoot();

	AbstractAsynchronousTestcaseRoot getAsynchronousRoot();
}
