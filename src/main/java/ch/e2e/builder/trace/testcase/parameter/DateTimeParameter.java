/*
 * Holds a date-time value, normally as an XMLGregorianCalendar from one shared DatatypeFactory,
 * and falls back to the raw string when text does not parse. Values come from an element through
 * createValue, which accepts either a single lexical text node or an older layout with one child
 * per field. They can also arrive later through setValue and importValue. copy clones or re-parses
 * the value, so copies never share a calendar.
 */
package ch.e2e.builder.trace.testcase.parameter;

import ch.e2e.builder.trace.testcase.TestcaseConstants;
import ch.e2e.dom.DomUtilities;

import java.math.BigDecimal;
import java.util.TimeZone;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DateTimeParameter extends SimpleTypeParameter {
	/**
	 * Created once at class load and shared by all instances.
	 */
	private static DatatypeFactory datatypeFactory = null;

	static {
		try {
			datatypeFactory = DatatypeFactory.newInstance();
		} catch (DatatypeConfigurationException e) {
		}
	}

	public DateTimeParameter(Element elem, int type, boolean isArrayItem, RecordParameter parent, ParameterDefinitionHolder definitionHolder) {
		this(elem, type, isArrayItem, parent, definitionHolder, false);
	}

	public DateTimeParameter(Element elem, int type, boolean isArrayItem, RecordParameter parent, ParameterDefinitionHolder definitionHolder, boolean namespaceAware) {
		super(elem, type, isArrayItem, parent, definitionHolder, namespaceAware);
	}

	private DateTimeParameter(String name, int type, boolean isArrayItem, RecordParameter parent, ParameterDefinitionHolder definitionHolder) {
		super(name, type, isArrayItem, parent, definitionHolder);
	}

	@Override
	public DateTimeParameter copy(RecordParameter parent) {
		DateTimeParameter copy = new DateTimeParameter(getName(), getType(), isArrayItem(), parent, getDefinitionHolder());
		Object value = getValue();
		if (value != null) {
			if (value instanceof XMLGregorianCalendar) {
				// Cloned because the calendar is mutable; sharing it would let edits to one
				// parameter affect the other.
				copy.setValue(((XMLGregorianCalendar) value).clone());
			} else if (value instanceof String) {
				try {
					// Strings that do not parse are copied as plain strings.
					copy.setValue(datatypeFactory.newXMLGregorianCalendar((String) value));
				} catch (IllegalArgumentException e) {
					copy.setValue(value);
				}
			}
		}
		return copy;
	}

	@Override
	public void setValue(Object value) {
		// Text that parses becomes a calendar; text that does not parse is stored as the raw
		// string.
		if (value instanceof String) {
			try {
				super.setValue(datatypeFactory.newXMLGregorianCalendar((String) value));
			} catch (IllegalArgumentException e) {
				super.setValue(value);
			}
		} else {
			super.setValue(value);
		}
	}

	@Override
	public boolean importValue(Object value) {
		boolean imported = false;
		// Null and calendars are stored as they are. Anything else is parsed from toString, and on
		// failure false is returned with the value unchanged, whereas setValue would keep the bad
		// string.
		if (value == null || value instanceof XMLGregorianCalendar) {
			setValue(value);
			imported = true;
		} else {
			try {
				super.setValue(datatypeFactory.newXMLGregorianCalendar(value.toString()));
				imported = true;
			} catch (IllegalArgumentException e) {
			}
		}
		return imported;
	}

	@Override
	public String getDiagramName() {
		return null;
	}

	@Override
	public String getTypeName() {
		return TestcaseConstants.BASETYPES_DATETIME;
	}

	@Override
	Object createValue(Element elem) {
		Object newValue;
		// Exactly one text child means lexical form; any other layout is read field by field.
		if (elem.getChildNodes().getLength() == 1 && elem.getFirstChild().getNodeType() == Node.TEXT_NODE) {
			String content = elem.getTextContent();
			try {
				newValue = datatypeFactory.newXMLGregorianCalendar(content);
			} catch (IllegalArgumentException e) {
				newValue = content;
			}
		} else {
			try {
				newValue = createValueOld(elem);
			} catch (IllegalArgumentException e) {
				newValue = null;
			}
		}
		return newValue;
	}

	/**
	 * Reads a date stored with one child element per field (year, month, day, ...).
	 */
	Object createValueOld(Element elem) {
		// Each field is set only when its child exists and parses as a number; the other fields
		// stay undefined.
		XMLGregorianCalendar result = datatypeFactory.newXMLGregorianCalendar();
		String value = getNodeValue("year", elem);
		if (value != null) {
			try {
				result.setYear(Integer.valueOf(value).intValue());
			} catch (NumberFormatException e) {
			}
		}
		value = getNodeValue("month", elem);
		if (value != null) {
			try {
				result.setMonth(Integer.valueOf(value));
			} catch (NumberFormatException e) {
			}
		}
		value = getNodeValue("day", elem);
		if (value != null) {
			try {
				result.setDay(Integer.valueOf(value));
			} catch (NumberFormatException e) {
			}
		}
		value = getNodeValue("hours", elem);
		if (value != null) {
			try {
				result.setHour(Integer.valueOf(value));
			} catch (NumberFormatException e) {
			}
		}
		value = getNodeValue("minutes", elem);
		if (value != null) {
			try {
				result.setMinute(Integer.valueOf(value));
			} catch (NumberFormatException e) {
			}
		}
		value = getNodeValue("secondes", elem);
		if (value != null) {
			try {
				// A dot splits the seconds: 12.5 sets second 12 and fractional second 0.5, parsed
				// from the substring .5.
				final int idx = value.indexOf('.');
				if (idx > -1) {
					result.setSecond(Integer.valueOf(value.substring(0, idx)));
					result.setFractionalSecond(BigDecimal.valueOf(Double.valueOf(value.substring(idx)).doubleValue()));
				} else {
					result.setSecond(Integer.valueOf(value));
				}
			} catch (NumberFormatException e) {
			}
		}
		value = getNodeValue("timezone", elem);
		if (value != null) {
			// Offsets get a GMT prefix: +02:00 becomes GMT+02:00, a raw offset of 7200000 ms,
			// which divided by 60000 gives 120 minutes. Z stays as it is and, like any ID that
			// TimeZone does not recognise, resolves to GMT, giving 0.
			if (!value.equals("Z")) {
				value = "GMT" + value;
			}
			TimeZone timezone = TimeZone.getTimeZone(value);
			result.setTimezone(timezone.getRawOffset() / 60000);
		}
		return result;
	}

	@Override
	public Parameter createEmptyParameter(RecordParameter parent) {
		return new DateTimeParameter(getName(), getType(), isArrayItem(), parent, getDefinitionHolder());
	}

	private String getNodeValue(String name, Element parent) {
		String value = null;
		try {
			// Reads the first text node of the named child; a missing child or an XPath error
			// yields null.
			Node n = (Node) DomUtilities.evaluate(parent, name + "/text()", XPathConstants.NODE);
			if (n != null) {
				value = n.getNodeValue();
			}
		} catch (XPathExpressionException e) {
		}
		return value;
	}

}
