/*
 * Holds a boolean parameter parsed from its element's text, defaulting to false.
 */
package ch.e2e.builder.trace.testcase.parameter;

import ch.e2e.builder.trace.testcase.TestcaseConstants;

import org.w3c.dom.Element;

public class BooleanParameter extends NativeTypeParameter {

    public BooleanParameter(Element parameterElement, int type, boolean arrayItem, RecordParameter parent, ParameterDefinitionHolder definitionHolder, boolean namespaceAware) {
        super(parameterElement, type, arrayItem, parent, definitionHolder, namespaceAware);
    }

    /**
     * Takes arrayItem before type, unlike the namespace-aware constructor.
     */
    public BooleanParameter(Element parameterElement, boolean arrayItem, int type, RecordParameter parent, ParameterDefinitionHolder definitionHolder) {
        this(parameterElement, type, arrayItem, parent, definitionHolder, false);
    }

    private BooleanParameter(String name, boolean arrayItem, int type, RecordParameter parent, ParameterDefinitionHolder definitionHolder) {
        super(name, type, arrayItem, parent, definitionHolder);
        setValue(Boolean.FALSE);
    }

    @Override
    public BooleanParameter copy(RecordParameter parent) {
        BooleanParameter result = new BooleanParameter(getName(), isArrayItem(), getType(), parent, getDefinitionHolder());
        result.setValue(getValue());
        return result;
    }

    @Override
    public String getDiagramName() {
        return null;
    }

    @Override
    public String getTypeName() {
        return TestcaseConstants.BASETYPES_BOOLEAN;
    }

    @Override
    public boolean importValue(Object value) {
        boolean imported;
        if (value == null) {
            setValue(value);
            imported = true;
        } else {
            setValue(Boolean.parseBoolean(value.toString()));
            imported = true;
        }
        return imported;
    }

    @Override
    Object createValue(Element parameterElement) {
        Boolean result;
        if (parameterElement.hasChildNodes()) {
            result = Boolean.valueOf(parameterElement.getFirstChild().getNodeValue());
        } else {
            result = Boolean.FALSE;
        }
        return result;
    }

    @Override
    public Parameter createEmptyParameter(RecordParameter parent) {
        return new BooleanParameter(getName(), isArrayItem(), getType(), parent, getDefinitionHolder());
    }
}
