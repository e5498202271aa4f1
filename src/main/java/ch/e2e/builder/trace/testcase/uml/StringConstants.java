/*
 * Shared constants for reading trace XML. Tag names are compared against element node names:
 * ScriptObject uses input, output, message, domain, code and category. StateTransition switches on
 * timestamp and the state tags, and ScriptOutput matches value as a prefix. Type names all share
 * the Base Types prefix.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.base.tools.XMLConstants;

/**
 * Extends XMLConstants, so any class implementing this interface sees both sets of constants
 * without qualification.
 */
public interface StringConstants extends XMLConstants {

	// -------------------------------------------------------------------
	// Command names, types, parameters and values
	// -------------------------------------------------------------------
	public static final String GENERATED = "$GENERATED$";

	// -----------------------------------------------------------------------
	// Tag names

	public static final String XML_Script = "Script";
	public static final String XML_adapter = "adapter";
	public static final String XML_adapterIO = "adapterIO";
	public static final String XML_branch = "branch";
	public static final String XML_branches = "branches";
	public static final String XML_category = "category";
	public static final String XML_code = "code";
	public static final String XML_description = "description";
	public static final String XML_doAction = "doAction";
	public static final String XML_domain = "domain";
	public static final String XML_error = "error";
	public static final String XML_errorCatcher = "errorCatcher";
	public static final String XML_genericFlow = "genericFlow";
	public static final String XML_index = "index";
	/**
	 * ScriptObject.addChild sends an element with exactly this node name to a new ScriptInput.
	 */
	public static final String XML_input = "input";
	public static final String XML_inputExpansionNode = "inputExpansionNode";
	public static final String XML_iteratedInput = "iteratedInput";
	public static final String XML_iteratorOutput = "iteratorOutput";
	/**
	 * ScriptObject.checkErrors looks for elements with this tag at any depth below a script
	 * element.
	 */
	public static final String XML_message = "message";

	/**
	 * Matched exactly by ScriptObject.addChild to create a ScriptOutput.
	 */
	public static final String XML_output = "output";
	public static final String XML_outputExpansionNode = "outputExpansionNode";

	public static final String XML_state = "state";
	/**
	 * StateTransition adds this child as created by the factory, without loading sub-states.
	 */
	public static final String XML_parentState = "parentState";
	public static final String XML_source = "source";
	/**
	 * Concatenating two constant strings yields a compile-time constant, "sourceState", which is
	 * what allows this and the three names below to be case labels in StateTransition.addChild.
	 */
	public static final String XML_sourceState = XML_source + "State";
	/**
	 * Evaluates to "sourceStateParent"; for this tag StateTransition loads sub-states only when
	 * its original name contains OUTSIDE.
	 */
	public static final String XML_sourceStateParent = XML_source + "StateParent";
	public static final String XML_target = "target";
	public static final String XML_targetState = XML_target + "State";
	/**
	 * Evaluates to "targetStateParent" and is handled the same way as sourceStateParent.
	 */
	public static final String XML_targetStateParent = XML_target + "StateParent";

	public static final String XML_startTime = "startTime";
	public static final String XML_stopTime = "stopTime";

	public static final String XML_stateTransition = "stateTransition";
	/**
	 * StateTransition drops children with this tag on both the folder and the container path.
	 */
	public static final String XML_timestamp = "timestamp";
	public static final String XML_transformerFlow = "transformerFlow";
	public static final String XML_true = "true";
	/**
	 * Used as a prefix by ScriptOutput, so any tag starting with value gets its single text child
	 * escaped.
	 */
	public static final String XML_value = "value";

	// Types
	public static final String BASETYPES_ARRAY = "Base Types.Array";
	/**
	 * All base type names share the "Base Types." prefix followed by the type name.
	 */
	public static final String BASETYPES_BLOB = "Base Types.Blob";
	public static final String BASETYPES_BOOLEAN = "Base Types.Boolean";
	public static final String BASETYPES_DATETIME = "Base Types.DateTime";
	public static final String BASETYPES_FLOAT = "Base Types.Float";
	public static final String BASETYPES_INTEGER = "Base Types.Integer";
	public static final String BASETYPES_STRING = "Base Types.String";
}
