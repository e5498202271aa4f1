package ch.e2e.builder.trace.testcase.parameter;

import ch.e2e.builder.trace.tools.NamespacesManager;

/**
 * Supplies parameter definitions and the namespaces manager. Every Parameter constructor reads the
 * SOAP version from it.
 */
public interface ParameterDefinitionHolder extends ParameterContainer {
	/**
	 * Liefert den Parameter, dessen Definitionen unter dem als Parameter übergebenen Pfad gefunden wurden.
	 * @param parameterPath - Die Folge (<code>String[]</code>) von Namen der Parameterpfad.
	 * @return - der Parameter, der unter dem Pfad <code>parameterPath</code> gefunden wurde.
	 */
	Parameter findDefinition(String[] parameterPath);	
	
	NamespacesManager getNamespacesManager();
}
