/*
 * Intermediate abstract layer between SimpleTypeParameter and the Float and Integer parameters. It
 * adds no behaviour and forwards both the name-based and the element-based constructor unchanged.
 */
package ch.e2e.builder.trace.testcase.parameter;

import org.w3c.dom.Element;

public abstract class NativeTypeParameter extends SimpleTypeParameter {

	public NativeTypeParameter(String name, int type, boolean isArrayItem, RecordParameter parent, ParameterDefinitionHolder definitionHolder) {
		super(name, type, isArrayItem, parent, definitionHolder);
	}

	public NativeTypeParameter(Element elem, int type, boolean isArrayItem, RecordParameter parent, ParameterDefinitionHolder definitionHolder, boolean namespaceAware) {
		super(elem, type, isArrayItem, parent, definitionHolder, namespaceAware);
	}
}
