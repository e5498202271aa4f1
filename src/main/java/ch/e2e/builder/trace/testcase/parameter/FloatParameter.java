/*
 * Holds a floating-point value as a Double, read from the element's first child text or imported
 * from the string form of any object.
 */
package ch.e2e.builder.trace.testcase.parameter;

import ch.e2e.builder.trace.testcase.TestcaseConstants;

import org.w3c.dom.Element;

public class FloatParameter extends NativeTypeParameter {
	/**
	 * Takes isArrayItem before type, the reverse of the public constructor it delegates to.
	 */
	public FloatParameter(Element parameterElement, boolean isArrayItem, int type, RecordParameter parent, ParameterDefinitionHolder definitionHolder) {
		this(parameterElement, type, isArrayItem, parent, definitionHolder, false);
	}

	public FloatParameter(Element parameterElement, int type, boolean isArrayItem, RecordParameter parent, ParameterDefinitionHolder definitionHolder, boolean namespaceAware) {
		super(parameterElement, type, isArrayItem, parent, definitionHolder, namespaceAware);
	}

	private FloatParameter(String name, boolean isArrayItem, int type, RecordParameter parent, ParameterDefinitionHolder definitionHolder) {
		super(name, type, isArrayItem, parent, definitionHolder);
		// Copies and empty parameters start at 0.0, not null.
		setValue(new Double(0));
	}

	@Override
	public FloatParameter copy(RecordParameter parent) {
		FloatParameter copy = new FloatParameter(getName(), isArrayItem(), getType(), parent, getDefinitionHolder());
		// Overwrites the 0.0 start value. A null source yields a null copy, since setValue
		// replaces a non-null value with null.
		copy.setValue(getValue());
		return copy;
	}

	@Override
	public String getDiagramName() {
		return null;
	}

	@Override
	public String getTypeName() {
		return TestcaseConstants.BASETYPES_FLOAT;
	}

	@Override
	public boolean importValue(Object value) {
		boolean imported = false;
		if (value == null) {
			setValue(value);
			imported = true;
		} else {
			try {
				setValue(Double.parseDouble(value.toString()));
				imported = true;
			} catch (NumberFormatException e) {
			}
		}
		return imported;
	}

	@Override
	Object createValue(Element elem) {
		Double result;
		// A missing or unparseable first child gives 0.0 instead of failing.
		if (elem.hasChildNodes()) {
			try {
				result = Double.valueOf(elem.getFirstChild().getNodeValue());
			} catch (NumberFormatException e) {
				result = 0d;
			}
		} else {
			result = 0d;
		}
		return result;
	}

	@Override
	public Parameter createEmptyParameter(RecordParameter parent) {
		return new FloatParameter(getName(), isArrayItem(), getType(), parent, getDefinitionHolder());
	}

}
