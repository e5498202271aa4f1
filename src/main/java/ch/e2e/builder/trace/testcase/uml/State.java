package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

public class State extends UmlObject {
	/**
	 * Removes one leading "INSIDE " or "OUTSIDE ", so "OUTSIDE Idle" becomes "Idle". Later
	 * occurrences stay.
	 */
	private static final Pattern PREFIXES_TO_REMOVE = Pattern.compile( "^(\\QINSIDE \\E|\\QOUTSIDE \\E)" );
	private Type stateType;

	public State(final Element xmlElement, final File documentFolder) {
		super( xmlElement, documentFolder );
		// Both constructors set stateType, which is why getStateType() never returns null.
		setStateType( xmlElement );
		name = PREFIXES_TO_REMOVE.matcher(name).replaceFirst("");

	}

	public State(final Element xmlElement, final TraceContainer traceContainer) {
		super( xmlElement, traceContainer );

		setStateType( xmlElement );
		name = PREFIXES_TO_REMOVE.matcher(name).replaceFirst("");
	}

	@Override
	public int internalGetType() {
		// The sub-type is added to the base code, e.g. FINAL gives STATE + 5. HISTORY adds 22,
		// which is out of sequence.
		return UmlObjectTypes.STATE + getSubType();
	}

	/**
	 * Returns the corresponding {@link Type} object.
	 *
	 * @return the {@link Type}, never {@code null}
	 */
	public Type getStateType() {
		return stateType;
	}

	/**
	 * Maps the text content of the element to the {@link Type} constant of the same name.
	 * Every other value will be replaced by {@link Type#STATE}.
	 *
	 * @param xmlElement the XML element to read from
	 */
	private void setStateType(final Element xmlElement) {
		// in case of unknown types, the value remains unmapped and defaults to STATE
		try {
			// Matching is exact and case-sensitive on the whole text content, including
			// surrounding whitespace and text of descendants.
			stateType = Type.valueOf( xmlElement.getTextContent() );
		} catch ( IllegalArgumentException exception ) {
			stateType = Type.STATE;
		}
	}

	private int getSubType() {
		return stateType.internalRepresentation;
	}

	/**
	 * UML state types.
	 */
	public enum Type {
		STATE( 0 ), CHOICE( 1 ), COMPOSITE( 2 ), ENTRY( 3 ), EXIT( 4 ), FINAL( 5 ), FORK( 6 ), HISTORY( 22 ), INITIAL( 7 ), JOIN( 8 ), ORTHOGONAL( 9 ), SUBMACHINE( 10 ), TERMINATE( 11 );


		/**
		 * This value differs from ordinal(); from HISTORY onward, declaration order and value
		 * diverge.
		 */
		private int internalRepresentation;

		Type(final int internalRepresentation) {
			this.internalRepresentation = internalRepresentation;
		}
	}

}
