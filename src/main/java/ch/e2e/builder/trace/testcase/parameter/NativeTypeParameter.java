package ch.e2e.builder.trace.testcase.parameter;

import org.w3c.dom.Element;

public abstract class NativeTypeParameter extends SimpleTypeParameter {

	public NativeTypeParameter(String name, int dir, boolean isArrayItem, RecordParameter parent, ParameterDefinitionHolder definitionHolder) {
		super(name, dir, isArrayItem, parent, definitionHolder);
	}

	public NativeTypeParameter(Element elem, int dir, boolean isArrayItem, RecordParameter parent, ParameterDefinitionHolder definitionHolder, boolean namespaceAware) {
		super(elem, dir, isArrayItem, parent, definitionHolder, namespaceAware);
	}
}
