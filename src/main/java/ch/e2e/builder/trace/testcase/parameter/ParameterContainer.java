package ch.e2e.builder.trace.testcase.parameter;

/**
 * Implemented by ParameterDefinitionHolder, which adds lookup by path.
 */
public interface ParameterContainer {
	/**
	 * Liefert (den ersten) Parameter im Container mit dem als Parameter übergebenen Namen.
	 * @param name - der Name des gesuchten Parameters.
	 * @return der gefundene Parameter bzw. <code>null</code>, falls ein Parameter mit dem übergebenen 
	 * 	Namen im Container nicht vorkommt.
	 */
	Parameter getParameter(String name);
}
