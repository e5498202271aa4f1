package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

/**
 * Container of elements for a {@link StateDiagram} transition, that is input, parentState, sourceState and targetState.
 *
 * <p>
 * It also consolidates different state types in addChild for complete Transitions.
 * </p>
 *
 */
public class StateTransition extends IOUmlObject {

	/**
	 * Removes one leading "NESTED ", e.g. "NESTED Start" becomes "Start".
	 */
	private static final Pattern PREFIXES_TO_REMOVE = Pattern.compile( "^(\\QNESTED \\E)" );

	/**
	 * @param xmlElement
	 * @param documentFolder
	 */
	public StateTransition(final Element xmlElement, final File documentFolder) {
		super( xmlElement, documentFolder );
		name = PREFIXES_TO_REMOVE.matcher(name).replaceFirst("");
	}

	/**
	 * Defines the runtime state transition and registers the element with its parent state
	 * in the {@code traceContainer}.
	 *
	 * @param xmlElement
	 * @param traceContainer
	 */
	public StateTransition(final Element xmlElement, final TraceContainer traceContainer) {
		super(xmlElement, traceContainer);
		// getParentState() returns the first ParentState among the children, which the superclass
		// constructor has built from xmlElement.
		traceContainer.addElement(getParentState(), xmlElement);
		name = PREFIXES_TO_REMOVE.matcher(name).replaceFirst("");
	}

	/**
	 * Create a model state transition based on {@code name}.
	 *
	 * @param name
	 */
	public StateTransition (String name) {
		// The prefix is removed before the name reaches UmlObject, unlike the other constructors,
		// which strip it afterwards.
		super(PREFIXES_TO_REMOVE.matcher(name).replaceFirst(""));
	}

	/**
	 * Handle the deployment model case for states.
	 *
	 * @see ch.e2e.builder.trace.testcase.uml.UmlObject#addChild(org.w3c.dom.Element, java.io.File)
	 */
	@Override
	protected void addChild(final Element xmlElement, final File documentFolder) {
		UmlObject child;
		switch (xmlElement.getNodeName()) {
		// drop timestamps
		case StringConstants.XML_timestamp:
			// Timestamps never become children. The TraceContainer path below drops them too.
			break; // ignore timestamps

		// redirect parent state handling to super
		case StringConstants.XML_parentState:
			// Bypasses this class's own child handling, so no deployment-model lookup is done for
			// parent states.
			child = UmlObjectFactory.createUmlObject( xmlElement, documentFolder );
			super.addChild(child);
			break;

		// handle deployment model for now
		case StringConstants.XML_sourceState: // fall through
		case StringConstants.XML_targetState: // fall through
			// load sub nodes for possible deployment model
			child = UmlObjectFactory.createUmlObject( xmlElement, documentFolder );

			// Sub-states are loaded only when the factory actually produced a State.
			if (child instanceof State) {
				loadSubStates(child, documentFolder);
			}
			super.addChild(child);
			break;
		case StringConstants.XML_sourceStateParent: // fall through
		case StringConstants.XML_targetStateParent:
			child = UmlObjectFactory.createUmlObject( xmlElement, documentFolder );
			// Parent states get sub-states only when the transition's original, unstripped name
			// contains "OUTSIDE".
			if (child instanceof State && getOriginalName().contains("OUTSIDE")) {
				loadSubStates(child, documentFolder);
			}
			super.addChild(child);
			break;

		default:
			super.addChild(xmlElement, documentFolder);
			break;
		}
	}

	/**
	 * For each {@link State} in the deployment model, add a tree node to the trace model.
	 *
	 * @param parentState that defines the deployment model
	 * @param documentFolder
	 */
	private void loadSubStates(final UmlObject parentState, final File documentFolder) {
		File oldDiagramFile = new File( documentFolder, parentState.getFilename() );
		File diagramFile = new File( documentFolder, parentState.getFilename() + ".xml");
		// A diagram stored without the ".xml" suffix is renamed first, so the lookup below uses
		// only the suffixed name.
		if (oldDiagramFile.exists()) {
			oldDiagramFile.renameTo(diagramFile);
		}
		// When no diagram file exists, the state keeps no sub-states and no error is raised.
		if (diagramFile.exists()) {
			UmlObject stateDiagram = UmlObjectFactory.createUmlObject( diagramFile ); // reference to deployment model
			for ( int i = 0; i < stateDiagram.getChildCount(); i++ ) {
				UmlObject subState = (UmlObject) stateDiagram.getChild( i );
				// The diagram's top-level children are attached to the state, not the diagram
				// object itself.
				parentState.addChild( subState ); // reflect the deployment model in the trace model
			}
		}
	}

	@Override
	protected void addChild(final Element xmlElement, final TraceContainer traceContainer) {
		if ( !StringConstants.XML_timestamp.equals( xmlElement.getNodeName() ) ) {
			super.addChild( xmlElement, traceContainer );
		}
	}

	@Override
	public int internalGetType() {
		return UmlObjectTypes.STATE_TRANSITION;
	}

	@Override
	public String toString() {
		final String name = getNameFromEvent();
		return ( name == null || name.isEmpty() ) ? super.toString() : name;
	}

	private String getNameFromEvent() {
		String name = null;
		final Event event = findEvent();
		if ( event != null && useEventName( event ) ) {
			name = event.toString();
		}
		return name;
	}

	private Event findEvent() {
		Event event = null;
		// Only the first Event child counts; later events are ignored.
		for ( int i = 0, childCount = getChildCount(); event == null && i < childCount; i++ ) {
			final Object child = getChild( i );
			if ( child instanceof Event ) {
				event = (Event) child;
			}
		}
		return event;
	}

	private boolean useEventName(final Event event) {
		final Event.Type eventType = event.getSubType();
		// Only SIGNAL and TIMEOUT events name the transition; otherwise toString() falls back to
		// the superclass.
		return eventType == Event.Type.SIGNAL || eventType == Event.Type.TIMEOUT;
	}

	public TargetState getTargetState() {
		return (TargetState) getFirstChild( TargetState.class );
	}

	public SourceStateParent getSourceStateParent() {
		return (SourceStateParent) getFirstChild( SourceStateParent.class );
	}

	public ParentState getParentState() {
		return (ParentState) getFirstChild( ParentState.class );
	}

	@Override
	public List<State> getStates() {
		// Depth-first order: each State is followed by its own nested states. Children that are
		// not State objects are skipped.
		List<State> states = new ArrayList<>();
		for (int i = 0; i < this.getChildCount(); i++) {
			UmlObject child = (UmlObject) this.getChild(i);
			if (child instanceof State) {
				states.add((State) child);
				states.addAll(child.getStates());
			}
		}
		return states;
	}
}
