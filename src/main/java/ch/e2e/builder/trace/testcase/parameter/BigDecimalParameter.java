/*
 * Holds an arbitrary-precision decimal value, read from a parameter element's text and written
 * back as text; a missing or unparsable value becomes zero.
 */
package ch.e2e.builder.trace.testcase.parameter;

import ch.e2e.builder.trace.testcase.TestcaseConstants;
import ch.e2e.builder.trace.testcase.TestcaseParameter;

import java.math.BigDecimal;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BigDecimalParameter extends NativeTypeParameter {

    public BigDecimalParameter(Element parameterElement, int type, boolean arrayItem, RecordParameter parent, ParameterDefinitionHolder definitionHolder, boolean namespaceAware) {
        super(parameterElement, type, arrayItem, parent, definitionHolder, namespaceAware);
    }

    public BigDecimalParameter(Element parameterElement, int type, boolean arrayItem, RecordParameter parent, ParameterDefinitionHolder definitionHolder) {
        this(parameterElement, type, arrayItem, parent, definitionHolder, false);
    }

    /**
     * Starts at zero; copy and createEmptyParameter use this constructor.
     */
    private BigDecimalParameter(String name, int type, boolean arrayItem, RecordParameter parent, ParameterDefinitionHolder definitionHolder) {
        super(name, type, arrayItem, parent, definitionHolder);
        setValue(BigDecimal.ZERO);
    }

    @Override
    public BigDecimalParameter copy(RecordParameter parent) {
        BigDecimalParameter result = new BigDecimalParameter(getName(), getType(), isArrayItem(), parent, getDefinitionHolder());
        result.setValue(getValue());
        return result;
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
    public String getValueAsString() {
        BigDecimal v = (BigDecimal) getValue();
        String result;
        if (v == null) {
            result = TestcaseParameter.NULL;
        } else {
            result = v.toPlainString();
            if (result.length() > 80) {
                result = v.toString();
            }
        }
        return result;
    }

    @Override
    protected String getValueAsString(Object value) {
        BigDecimal v = (BigDecimal) value;
        String result = v.toPlainString();
        if (result.length() > 80) {
            result = v.toString();
        }
        return result;
    }

    @Override
    public String toString() {
        BigDecimal v = (BigDecimal) getValue();
        return v == null ? "" : v.toPlainString();
    }

    @Override
    protected Node toXML(Document document) {
        return document.createTextNode(toString());
    }

    @Override
    public boolean importValue(Object value) {
        boolean imported = false;
        if (value == null) {
            setValue(value);
            imported = true;
        } else {
            try {
                setValue(new BigDecimal(value.toString()));
                imported = true;
            } catch (NumberFormatException e) {
            }
        }
        return imported;
    }

    @Override
    Object createValue(Element parameterElement) {
        BigDecimal result;
        if (parameterElement.hasChildNodes()) {
            try {
                result = new BigDecimal(parameterElement.getFirstChild().getNodeValue());
            } catch (NumberFormatException e) {
                result = BigDecimal.ZERO;
            }
        } else {
            result = BigDecimal.ZERO;
        }
        return result;
    }

    @Override
    public Parameter createEmptyParameter(RecordParameter parent) {
        return new BigDecimalParameter(getName(), getType(), isArrayItem(), parent, getDefinitionHolder());
    }
}
