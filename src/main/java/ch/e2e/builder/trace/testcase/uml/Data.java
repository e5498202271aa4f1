/*
 * Leaf value node holding a name, a value and a datatype string; the datatype is mapped once to a
 * UML type constant, and the label shows the name with that datatype.
 */
package ch.e2e.builder.trace.testcase.uml;

public class Data extends UmlObject {

	private final String value, datatype;
	private final int type;
	private final boolean transformed;

	public Data(String name, String value, String datatype) {
		this(name, value, datatype, false);
	}

	public Data(String name, String value, String datatype, boolean transformed) {
		super(name);
		this.value = value;
		this.datatype = datatype;
		// The type is fixed at construction and does not change.
		type = mapType(datatype);
		this.transformed = transformed;
	}

	public String getValue() {
		return value;
	}

	public String getDatatype() {
		return datatype;
	}

	@Override
	public int internalGetType() {
		return type;
	}

	public boolean isTransformed() {
		return transformed;
	}

	private int mapType(String datatype) {
		// datatype must be non-null, since a switch on a null String throws NullPointerException;
		// any unlisted datatype maps to COMPLEX.
		switch (datatype) {
		case "SOAP-ENC:Array": //$NON-NLS-1$
			return UmlObjectTypes.ARRAY;
		case StringConstants.BASETYPES_STRING:
			return UmlObjectTypes.STRING;
		case StringConstants.BASETYPES_BLOB:
			return UmlObjectTypes.BLOB;
		case StringConstants.BASETYPES_BOOLEAN:
			return UmlObjectTypes.BOOLEAN;
		case StringConstants.BASETYPES_DATETIME:
			return UmlObjectTypes.DATETIME;
		case StringConstants.BASETYPES_FLOAT:
			return UmlObjectTypes.FLOAT;
		case StringConstants.BASETYPES_INTEGER:
			return UmlObjectTypes.INTEGER;
		}
		return UmlObjectTypes.COMPLEX;
	}

	@Override
	public String getStereotype() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * ch.e2e.builder.trace.testcase.uml.UmlObject#getUmlLabel()
	 */
	@Override
	public String getUmlLabel() {
		// For the name "count" with datatype "xsd:int" this gives "count : xsd:int".
		return getName() + " : " + datatype; //$NON-NLS-1$
	}
}
