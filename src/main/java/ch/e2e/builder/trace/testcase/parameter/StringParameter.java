/*
 * Holds a parameter whose value is a string. The value is read from the text content of its
 * element, set from any imported object through its toString, and copied value for value. New and
 * empty instances start with the empty string rather than null, so isNull is false and they are
 * written with their text instead of a nil attribute.
 */
package ch.e2e.builder.trace.testcase.parameter;

import ch.e2e.builder.trace.testcase.TestcaseConstants;

import org.w3c.dom.Element;

public class StringParameter extends NativeTypeParameter {

	public StringParameter(Element parameterElement, boolean arrayItem, int type, RecordParameter parent, ParameterDefinitionHolder definitionHolder) {
		// Takes arrayItem before type, unlike the other public constructor, and reads the nil
		// attribute without a namespace.
		this(parameterElement, type, arrayItem, parent, definitionHolder, false);
	}

	public StringParameter(Element parameterElement, int type, boolean arrayItem, RecordParameter parent, ParameterDefinitionHolder definitionHolder, boolean namespaceAware) {
		super(parameterElement, type, arrayItem, parent, definitionHolder, namespaceAware);
	}

	private StringParameter(String name, int type, boolean arrayItem, RecordParameter parent, ParameterDefinitionHolder definitionHolder) {
		super(name, type, arrayItem, parent, definitionHolder);
		setValue("");
	}

	@Override
	public StringParameter copy(RecordParameter parent) {
		// The private constructor first sets the empty string and the next line replaces it, so a
		// null value stays null in the copy.
		StringParameter result = new StringParameter(getName(), getType(), isArrayItem(), parent, getDefinitionHolder());
		result.setValue(getValue());
		return result;
	}

	@Override
	public String getDiagramName() {
		return null;
	}

	@Override
	public String getTypeName() {
		return TestcaseConstants.BASETYPES_STRING;
	}

	@Override
	public boolean importValue(Object value) {
		// Never rejects input: null clears the value and every other object is stored as its text,
		// e.g. Integer 42 becomes "42".
		setValue(value == null ? null : value.toString());
		return true;
	}

	@Override
	Object createValue(Element parameterElement) {
		return parameterElement.getTextContent();
	}

	@Override
	public Parameter createEmptyParameter(RecordParameter parent) {
		return new StringParameter(getName(), getType(), isArrayItem(), parent, getDefinitionHolder());
	}
}
