/*
 * Defines string constants for XML element and attribute names, namespace prefixes and URIs, and
 * relative XPath expressions, and adds them to the constants inherited from the base tools
 * interface. Several values are built from others: each bridge-qualified name joins the "bridge"
 * prefix, a colon and a local name, so changing the prefix changes all of them together. The trace
 * and bridge namespace URIs hold the same string, so elements under either prefix belong to one
 * namespace. All fields of an interface are implicitly public, static and final, and these are
 * compile-time constants that callers may inline.
 */
package ch.e2e.builder.trace.tools;

/**
 * Any constant declared here under the same identifier as one in the base interface hides the
 * inherited one when it is accessed through this type, so a rename on either side can change which
 * value callers get.
 */
public interface XMLConstants
        extends ch.e2e.builder.base.tools.XMLConstants
{

    /********************************
     *
     *
     * Namespaces
     *
     *
	 ********************************/
    /** Bridge Trace Specific */
    public static final String NAMESPACE_PREFIX_TRACE = "trace";
    /** Bridge Specific */
    public static final String NAMESPACE_PREFIX_BRIDGE = "bridge";
    /** Bridge Specific */
    public static final String NAMESPACE_PREFIX_BRIDGE_ = NAMESPACE_PREFIX_BRIDGE + ":";

    /** Bridge Trace Specific */
    public static final String NAMESPACE_URI_TRACE = "http://e2e.ch/bridge";
    /** Bridge Specific */
    public static final String NAMESPACE_URI_BRIDGE = "http://e2e.ch/bridge";
     
    /**
     * XML names are case-sensitive, so pairs such as identifier/Identifier, maxSize/MaxSize,
     * Operation/operation and Service/service are distinct names, and swapping one constant for
     * its partner would stop matches against real documents.
     */
    public static final String XML_action = "action";
    public static final String XML_Adapter = "Adapter";
    public static final String XML_AdapterOutputs = "AdapterOutputs";
    public static final String XML_AdapterTemplates = "AdapterTemplates";
    public static final String XML_arraySize = "arraySize";
    public static final String XML_arrayType = "arrayType";
    public static final String XML_asynchronous = "asynchronous";
    public static final String XML_AtWork = "AtWork";
    public static final String XML_Body = "Body";
    /**
     * Each value here resolves as a qualified name, for example "bridge" + ":" + "Activity" gives
     * "bridge:Activity". Under XML namespace rules it binds to the bridge namespace only where an
     * xmlns:bridge declaration is in scope.
     */
    public static final String XML_bridge_Activity = NAMESPACE_PREFIX_BRIDGE_ + "Activity";
    public static final String XML_bridge_InspectionList = NAMESPACE_PREFIX_BRIDGE_ + "InspectionList";
    public static final String XML_bridge_TraceLevel = NAMESPACE_PREFIX_BRIDGE_ + "TraceLevel";
    public static final String XML_bridge_Mock = NAMESPACE_PREFIX_BRIDGE_ + "Mock";
    public static final String XML_bridge_Trace = NAMESPACE_PREFIX_BRIDGE_ + "Trace";
    public static final String XML_Class = "Class";
    public static final String XML_Classifier = "Classifier";
    public static final String XML_Configuration = "Configuration";
    public static final String XML_Count = "Count";
    public static final String XML_Creation = "Creation";
    public static final String XML_Data = "Data";
    public static final String XML_date = "date";
    public static final String XML_definitions = "definitions";
    public static final String XML_Delivery = "Delivery";
    public static final String XML_DeliveryTrials = "DeliveryTrials";
    public static final String XML_DisplayName = "DisplayName";
    public static final String XML_documentStyle = "documentStyle";
    public static final String XML_encodingStyle = "encodingStyle";
    /**
     * These prefixed names have the env prefix written into the literal instead of built from a
     * constant. They only resolve against the declaration named by XML_NS_env below.
     */
    public static final String XML_ENV_Body = "env:Body";
    public static final String XML_ENV_Envelope = "env:Envelope";
    public static final String XML_ENV_Header = "env:Header";
    public static final String XML_ENV_encodingStyle = "env:encodingStyle";
    public static final String XML_Envelope = "Envelope";
    public static final String XML_Event = "Event";
    public static final String XML_Events = "Events";
    public static final String XML_Fault = "Fault";
    public static final String XML_FirstEntry = "FirstEntry";
    public static final String XML_Header = "Header";
    public static final String XML_identifier = "identifier";
    public static final String XML_Identifier = "Identifier";
    public static final String XML_Identifiers = "Identifiers";
    public static final String XML_ignoreAll = "ignoreAll";
    public static final String XML_input = "input";
    public static final String XML_IsValid = "IsValid";
    public static final String XML_item = "item";
    public static final String XML_itemType = "itemType";
    public static final String XML_LastEntry = "LastEntry";
    public static final String XML_lastRun = "lastRun";
    public static final String XML_level = "level";
    public static final String XML_location = "location";
    public static final String XML_maxSize = "maxSize";
    public static final String XML_MaxSize = "MaxSize";
    public static final String XML_Mock = "Mock";
    public static final String XML_mockup = "mockup";
    public static final String XML_mockups = "mockups";
    public static final String XML_mockupsUsed = "mockupsUsed";
    public static final String XML_namespace = "namespace";
    public static final String XML_nil = "nil";
    /**
     * XML_NS_ is the bare "xmlns:" text, for joining with any prefix to form a declaration
     * attribute name. XML_NS_bridge repeats that literal with the bridge prefix and yields
     * "xmlns:bridge".
     */
    public static final String XML_NS_ = "xmlns:";
    public static final String XML_NS_bridge = "xmlns:" + NAMESPACE_PREFIX_BRIDGE;
    public static final String XML_NS_env = "xmlns:env";
    public static final String XML_NS_soapenc = "xmlns:soapenc";
    public static final String XML_NS_xsd = "xmlns:xsd";
    public static final String XML_NS_xsi = "xmlns:xsi";
    public static final String XML_Object = "Object";
    public static final String XML_objectId = "objectId";
    public static final String XML_Objects = "Objects";
    public static final String XML_Operation = "Operation";
    public static final String XML_operation = "operation";
    public static final String XML_output = "output";
    public static final String XML_Owner = "Owner";
    public static final String XML_Parameter = "Parameter";
    public static final String XML_porttype = "porttype";
    public static final String XML_prefix = "prefix";
    public static final String XML_PState = "PState";
    public static final String XML_recursive = "recursive";
    public static final String XML_Request = "Request";
    public static final String XML_Response = "Response";
    public static final String XML_scriptId = "scriptId";
    public static final String XML_SequenceDiagram = "SequenceDiagram";
    public static final String XML_Service = "Service";
    public static final String XML_service = "service";
    public static final String XML_soapAction = "soapAction";
    /**
     * The soapenc prefix is written into these literals and matches the XML_NS_soapenc
     * declaration. XML_arrayType above is the unprefixed local-name form of the second one.
     */
    public static final String XML_SOAPENC_Array = "soapenc:Array";
    public static final String XML_SOAPENC_arrayType = "soapenc:arrayType";
    public static final String XML_State = "State";
    public static final String XML_States = "States";
    public static final String XML_StateDiagram = "StateDiagram";
    public static final String XML_StateName = "StateName";
    public static final String XML_Status = "Status";
    public static final String XML_stereotype = "stereotype";
    public static final String XML_Summary = "Summary";
    public static final String XML_System = "System";
    public static final String XML_system_location = "system_location";
    public static final String XML_target = "target";
    public static final String XML_Template = "Template";
    public static final String XML_Testcase = "Testcase";
    public static final String XML_Testcases = "Testcases";
    public static final String XML_Token = "Token";
    public static final String XML_Trace = "Trace";
    public static final String XML_TraceError = "TraceError";
    public static final String XML_TraceErrors = "TraceErrors";
    /**
     * The three trace-level constants differ only in letter case and name three separate XML
     * names; use the spelling the target document actually contains.
     */
    public static final String XML_traceLevel = "traceLevel";
    public static final String XML_tracelevel = "tracelevel";
    public static final String XML_TraceLevel = "TraceLevel";
    public static final String XML_TraceLog = "TraceLog";
    public static final String XML_truncated = "truncated";
    public static final String XML_TraceResponse = "TraceResponse";
    public static final String XML_Type = "Type";
    public static final String XML_Version = "Version";
    /**
     * XML_XSI_nil is the xsi-prefixed form of the local name in XML_nil. Both constants here
     * resolve only where the XML_NS_xsi declaration is in scope.
     */
    public static final String XML_XSI_nil = "xsi:nil";
    public static final String XML_XSI_type = "xsi:type";

    /**
     * The values of the hour, minute and second constants are "hours", "minutes" and "secondes",
     * which differ from their identifiers, so match documents against the string values rather
     * than the constant names.
     */
    public static final String XML_year = "year";
    public static final String XML_month = "month";
    public static final String XML_day = "day";
    public static final String XML_hour = "hours";
    public static final String XML_minute = "minutes";
    public static final String XML_second = "secondes";
    public static final String XML_timezone = "timezone";

    public static final String XML_Update = "Update";

    /** Xpath */
    public static final String XPATH_Name = "Name/text()";
    /** Xpath */
    public static final String XPATH_Namespace = "Namespace/text()";
    /** Xpath */
    public static final String XPATH_Service_Class_Operation = "Service/Class/Operation";
    /** Xpath */
    public static final String XPATH_PrimaryKeys = "PrimaryKeys";
    /** Xpath */
    public static final String XPATH_Stereotype = "Stereotype/text()";
    /** Xpath */
    public static final String XPATH_Type = "Type/text()";

    /** XPATH query */
    public static final String XPATH_genericFlow_input = "genericFlow/input";
    /** XPATH query */
    public static final String XPATH_genericFlow_output = "genericFlow/output";
}
