/*
 * Holds an integer value as an Integer, read from the element's first child text or imported from
 * the string form of any object.
 */
package ch.e2e.builder.trace.testcase.parameter;

import ch.e2e.builder.trace.testcase.TestcaseConstants;

import org.w3c.dom.Element;

public class IntegerParameter extends NativeTypeParameter {
	/**
	 * Takes isArrayItem before type, the reverse of the public constructor it delegates to.
	 */
	public IntegerParameter(Element parameterElement, boolean isArrayItem, int type, RecordParameter parent, ParameterDefinitionHolder definitionHolder) {
		this(parameterElement, type, isArrayItem, parent, definitionHolder, false);
	}

	public IntegerParameter(Element parameterElement, int type, boolean isArrayItem, RecordParameter parent, ParameterDefinitionHolder definitionHolder, boolean namespaceAware) {
		super(parameterElement, type, isArrayItem, parent, definitionHolder, namespaceAware);
	}

	private IntegerParameter(String name, boolean isArrayItem, int type, RecordParameter parent, ParameterDefinitionHolder definitionHolder) {
		super(name, type, isArrayItem, parent, definitionHolder);
		// Copies and empty parameters start at 0 rather than null.
		setValue(new Integer(0));
	}

	@Override
	public IntegerParameter copy(RecordParameter parent) {
		IntegerParameter copy = new IntegerParameter(getName(), isArrayItem(), getType(), parent, getDefinitionHolder());
		// Replaces the initial 0; a null source value is carried over as null.
		copy.setValue(getValue());
		return copy;
	}

	@Override
	public String getDiagramName() {
		return null;
	}

	@Override
	public String getTypeName() {
		return TestcaseConstants.BASETYPES_INTEGER;
	}

	@Override
	public boolean importValue(Object value) {
		boolean imported = false;
		if (value == null) {
			setValue(value);
			imported = true;
		} else {
			try {
				setValue(Integer.parseInt(value.toString()));
				imported = true;
			} catch (NumberFormatException e) {
			}
		}
		return imported;
	}

	@Override
	Object createValue(Element elem) {
		Integer result;
		// No children or unparseable text gives 0. Integer.valueOf does not trim, so " 42" also
		// falls back to 0.
		if (elem.hasChildNodes()) {
			try {
				result = Integer.valueOf(elem.getFirstChild().getNodeValue());
			} catch (NumberFormatException e) {
				result = Integer.valueOf(0);
			}
		} else {
			result = Integer.valueOf(0);
		}
		return result;
	}

	@Override
	public Parameter createEmptyParameter(RecordParameter parent) {
		return new IntegerParameter(getName(), isArrayItem(), getType(), parent, getDefinitionHolder());
	}

}
