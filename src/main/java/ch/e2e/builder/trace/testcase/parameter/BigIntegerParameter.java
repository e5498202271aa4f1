/*
 * Holds an arbitrary-size integer parameter, parsed from its element's text and reported under the
 * integer base type name; missing or unparsable text becomes zero.
 */
package ch.e2e.builder.trace.testcase.parameter;

import ch.e2e.builder.trace.testcase.TestcaseConstants;

import java.math.BigInteger;

import org.w3c.dom.Element;

public class BigIntegerParameter extends NativeTypeParameter {

    public BigIntegerParameter(Element parameterElement, int type, boolean arrayItem, RecordParameter parent, ParameterDefinitionHolder definitionHolder, boolean namespaceAware) {
        super(parameterElement, type, arrayItem, parent, definitionHolder, namespaceAware);
    }

    public BigIntegerParameter(Element parameterElement, int type, boolean arrayItem, RecordParameter parent, ParameterDefinitionHolder definitionHolder) {
        this(parameterElement, type, arrayItem, parent, definitionHolder, false);
    }

    /**
     * New empty or copied parameters start at zero before any value is set.
     */
    private BigIntegerParameter(String name, int type, boolean arrayItem, RecordParameter parent, ParameterDefinitionHolder definitionHolder) {
        super(name, type, arrayItem, parent, definitionHolder);
        setValue(BigInteger.ZERO);
    }

    @Override
    public BigIntegerParameter copy(RecordParameter parent) {
        BigIntegerParameter result = new BigIntegerParameter(getName(), getType(), isArrayItem(), parent, getDefinitionHolder());
        result.setValue(getValue());
        return result;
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
                setValue(new BigInteger(value.toString()));
                imported = true;
            } catch (NumberFormatException e) {
            }
        }
        return imported;
    }

    @Override
    Object createValue(Element parameterElement) {
        BigInteger result;
        if (parameterElement.hasChildNodes()) {
            try {
                result = new BigInteger(parameterElement.getFirstChild().getNodeValue());
            } catch (NumberFormatException e) {
                result = BigInteger.ZERO;
            }
        } else {
            result = BigInteger.ZERO;
        }
        return result;
    }

    @Override
    public Parameter createEmptyParameter(RecordParameter parent) {
        return new BigIntegerParameter(getName(), getType(), isArrayItem(), parent, getDefinitionHolder());
    }
}
