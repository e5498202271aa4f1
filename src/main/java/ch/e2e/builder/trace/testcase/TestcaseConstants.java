package ch.e2e.builder.trace.testcase;

import ch.e2e.builder.trace.tools.XMLConstants;

/**
 * Repository of all constants.
 * 
 */
public interface TestcaseConstants extends XMLConstants {
  /**
   * Id file name.
   */
  static final String ID_FILE = ".testcase.id";

  /**
   * Trace id file name.
   */
  static final String TRACE_ID_FILE = ".trace.id";

  /**
   * Id file name for asynchronous testcases.
   */
  static final String ASYNCHRONOUS_ID_FILE = ".asynchronous.id";

  /**
   * Id file name for synchronous testcases.
   */
  static final String SYNCHRONOUS_ID_FILE = ".synchronous.id";

  /**
   * Id file name for watched WSDL folders.
   */
  static final String WSDL_FOLDER_ID_FILE = ".wsdl.folder.ids";

  /**
   * The default timeout of a web service request in seconds.
   */
  static final int TESTCASE_REQUEST_TIMEOUT_DEFAULT = 180;

  /**
   * The unknown testcase type.
   */
  static final int TESTCASE_TYPE_UNKNOWN = 0;

  /**
   * The root container.
   */
  static final int TESTCASE_TYPE_ROOT = 1;

  /**
   * The WSDL testcase.
   */
  static final int TESTCASE_TYPE_WSDL = 2;

  /**
   * The service testcase.
   */
  static final int TESTCASE_TYPE_SERVICE = 3;

  /**
   * The port testcase.
   */
  static final int TESTCASE_TYPE_PORT = 4;

  /**
   * The operation testcase.
   */
  static final int TESTCASE_TYPE_OPERATION = 5;

  /**
   * The 'OK' testcase.
   */
  static final int TESTCASE_TYPE_TESTCASE_OK = 6;

  /**
   * The 'UNKNOWN' testcase.
   */
  static final int TESTCASE_TYPE_TESTCASE_UNKNOWN = 7;

  /**
   * The 'ERROR' testcase.
   */
  static final int TESTCASE_TYPE_TESTCASE_ERROR = 8;

  /**
   * The testcase folder containing logging files (request, response).
   */
  static final int TESTCASE_TYPE_LOGFILE = 9;

  /**
   * A testcase with a trace error.
   */
  static final int TESTCASE_TYPE_TRACE_ERROR = 10;

  /**
   * An asynchronous testcase folder.
   */
  static final int TESTCASE_TYPE_ASYNC_FOLDER = 20;

  /**
   * Persistent state simulation testcase type.<br>
   * A testcase folder in persistent state simulation mode.
   */
  public static final int TESTCASE_TYPE_PERSISTENTSTATE_TESTCASE_FOLDER = 21;

  /**
   * Persistent state simulation testcase type.<br>
   * A testcase folder without tracing.
   */
  public static final int TESTCASE_TYPE_PERSISTENTSTATE_TESTCASE_FOLDER_NO_TRACING = 22;

  /**
   * Persistent state simulation testcase type.<br>
   * A testcase folder in tracing mode.
   */
  public static final int TESTCASE_TYPE_PERSISTENTSTATE_TESTCASE_FOLDER_TRACING = 23;

  /**
   * An asynchronous testcase type.
   */
  static final int TESTCASE_TYPE_ASYNCHRONOUS = 24;

  /**
   * A synchronous identifier testcase.
   */
  static final int TESTCASE_TYPE_IDENTIFIER = 25;

  /**
   * A synchronous identifier testcase parameter.
   */
  static final int TESTCASE_TYPE_IDENTIFIER_PARAMETER = 26;

  /**
   * An asynchronous operation folder.
   */
  static final int TESTCASE_TYPE_ASYNC_OPERATION_FOLDER = 27;

  /**
   * An asynchronous operation folder without tracing.
   */
  public static final int TESTCASE_TYPE_ASYNC_OPERATION_FOLDER_NO_TRACING = 28;

  /**
   * An asynchronous operation folder in tracing mode.
   */
  public static final int TESTCASE_TYPE_ASYNC_OPERATION_FOLDER_TRACING = 29;

  /**
   * The class container.
   */
  static final int TESTCASE_TYPE_CLASS = 30;

  /**
   * The timer class testcase.
   */
  static final int TESTCASE_TYPE_CLASS_TIMER = 31;

  /**
   * The event observer class testcase.
   */
  static final int TESTCASE_TYPE_CLASS_EVENT_OBSERVER = 32;

  /**
   * The job scheduler class testcase.
   */
  static final int TESTCASE_TYPE_CLASS_SCHEDULER = 33;

  /**
   * The SOAP port type class testcase.
   */
  static final int TESTCASE_TYPE_CLASS_SOAP_PORT_TYPE = 34;

  /**
   * The HTTP port type class testcase.
   */
  static final int TESTCASE_TYPE_CLASS_HTTP_PORT_TYPE = 35;

  /**
   * The JMS listener class.
   */
  static final int TESTCASE_TYPE_CLASS_JMS_LISTENER = 36;

  /**
   * A SAP RFC callback module.
   */
  static final int TESTCASE_TYPE_CLASS_SAP_RFC_MODULE = 37;

  /**
   * A SAP RFC tRFC callback handling class.
   */
  static final int TESTCASE_TYPE_CLASS_SAP_TRFC_CALLBACKS = 38;

  /**
   * The container for all traces of a service.
   */
  static final int TESTCASE_TYPE_TRACE = 39;

  /**
   * The parent testcase object of a persistent state id file.
   */
  static final int TESTCASE_TYPE_PERSISTENT_STATE = 40;

  /**
   * Primary key.
   */
  static final int PRIMARY_KEY = 41;

  /**
   * The 'OK' MOCK testcase.
   */
  static final int TESTCASE_TYPE_MOCK_TESTCASE_OK = 42;

  /**
   * The 'UNKNOWN' MOCK testcase.
   */
  static final int TESTCASE_TYPE_MOCK_TESTCASE_UNKNOWN = 43;

  /**
   * The 'ERROR' MOCK testcase.
   */
  static final int TESTCASE_TYPE_MOCK_TESTCASE_ERROR = 44;

  /**
   * The trace error MOCK testcase.
   */
  static final int TESTCASE_TYPE_MOCK_TRACE_ERROR = 45;

  /**
   * The request file extension.
   */
  static final String EXTENSION_REQUEST = ".request";

  /**
   * The request log name.
   */
  static final String REQUEST_LOG = "request.log";

  /**
   * The response log name.
   */
  static final String RESPONSE_LOG = "response.log";

  /**
   * The trace file extension.
   */
  static final String EXTENSION_TRACE = ".trace";

  /**
   * The www form parameter for a URL's query string.
   */
  String QUERY_PARAMETER_INPUT = "input";

  // Testcase elements.
  /**
   * The testcase element "request".
   */
  static final String REQUEST = "request";

  /**
   * The testcase element "response".
   */
  static final String RESPONSE = "response";

  /**
   * The testcase element of a document encoded response.
   */
  static final String RESPONSE_DOCUMENT_ENCODED = "response.doc.encoded";

  /**
   * The testcase element "trace".
   */
  static final String TRACE = "trace";

  // Testcase properties.
  /**
   * The testcase property "status".
   */
  static final String PROPERTY_STATUS = "status";

  /**
   * Date of the last test run.
   */
  static final String PROPERTY_LAST_RUN_DATE = "last.run.date";

  /**
   * The testcase property "classifier".
   */
  static final String PROPERTY_CLASSIFIER = "classifier";

  /**
   * The testcase property "last entry in trace file".
   */
  static final String PROPERTY_LAST_ENTRY = "last.entry";

  /**
   * The testcase property "first entry in trace file".
   */
  static final String PROPERTY_FIRST_ENTRY = "first.entry";

  /**
   * The testcase property "location".
   */
  static final String PROPERTY_LOCATION = "location";

  /**
   * The testcase property "custom server path".
   */
  static final String PROPERTY_LOCATION_CUSTOM = "location.custom";

  /**
   * The testcase property "https location".
   */
  static final String PROPERTY_LOCATION_BRIDGE = "location.https";

  /**
   * The testcase property "system location".
   */
  static final String PROPERTY_LOCATION_SYSTEM = "location.system";

  /**
   * The testcase property "control URL".
   */
  static final String PROPERTY_CONTROL_URL = "control.url";

  /**
   * The testcase property "use OAuth2".
   */
  static final String PROPERTY_USE_OAUTH2 = "use.oauth2";

  /**
   * The testcase property "OAuth2 user".
   */
  static final String PROPERTY_OAUTH2_USER = "oauth2.user";

  /**
   * The testcase property "OAuth2 password".
   */
  static final String PROPERTY_OAUTH2_PASSWORD = "oauth2.password";

  /**
   * The testcase property "display name".
   */
  static final String PROPERTY_DISPLAYNAME = "displayname";

  /**
   * The testcase property "description".
   */
  static final String PROPERTY_DESCRIPTION = "description";

  /**
   * The testcase property "identifier".
   */
  static final String PROPERTY_IDENTIFIER = "identifier";

  /**
   * The testcase property "trace enabled for the web service".
   */
  static final String PROPERTY_TRACE_ENABLED = "trace.enabled";

  /**
   * The testcase property "trace level for the web service".
   */
  static final String PROPERTY_TRACE_LEVEL = "trace.level";

  /**
   * The testcase property "trace max size for the web service".
   */
  static final String PROPERTY_TRACE_MAXSIZE = "trace.maxsize";

  /**
   * The testcase property "setting for ignoring all non inspected code
   * constructs".
   */
  static final String PROPERTY_TRACE_IGNORE_ALL_NOT_INSPECTED = "property.trace.ignore.all.not.inspected";

  /**
   * The testcase property "trace mode for the service".
   */
  static final String PROPERTY_TRACE_MODE = "trace.mode";

  /**
   * The last run testcase property "trace mode for the service".
   */
  static final String PROPERTY_LAST_RUN_TRACE_MODE = "last.run.trace.mode";

  /**
   * The testcase property "use inspection list".
   */
  static final String PROPERTY_USE_INSPECTION_LIST = "use.inspection.list";

  /**
   * The testcase property "trace inspection list filter".
   */
  static final String PROPERTY_INSPECTION = "inspection";

  /**
   * The testcase property "template outdated".
   */
  static final String PROPERTY_OUTDATED = "outdated";

  /**
   * The testcase property "HTTPS user".
   */
  static final String PROPERTY_BRIDGE_USER = "https.user";

  /**
   * The testcase property "server version".
   */
  static final String PROPERTY_SERVER_VERSION = "server.version";

  /**
   * The testcase property "server version" default.
   */
  static final String PROPERTY_SERVER_VERSION_DEFAULT = "Unknown";

  /**
   * The testcase property "inspection of the last run".
   */
  static final String PROPERTY_LAST_RUN_INSPECTION = "last.run.inspection";

  /**
   * The testcase property "request timeout".
   */
  static final String PROPERTY_REQUEST_TIMEOUT = "request.timeout";

  /**
   * Additional header key.
   */
  static final String HOST = "host";

  /**
   * Folder containing binary objects (Blob, Object, ...).
   */
  static final String BINARIES_FOLDER = "bin/";

  /**
   * The request log file name.
   */
  static final String REQUEST_LOG_FILE = "request.log.file";

  /**
   * The response log file name.
   */
  static final String RESPONSE_LOG_FILE = "response.log.file";

  /**
   * The testcase extension.
   */
  static final String EXTENSION_TESTCASE = ".testcase";

  /**
   * The IO extension.
   */
  static final String EXTENSION_IO = ".io";

  /**
   * The HTTP header extension.
   */
  static final String EXTENSION_HTTP_HEADER = ".httpheader";

  /**
   * The testcase folder.
   */
  static final String TESTCASE_FOLDER = "testcase";

  /**
   * The graph file name extension.
   */
  static final String EXTENSION_GRAPH = ".graph";

  /**
   * The ASL file name extension.
   */
  static final String EXTENSION_ASL = ".asl";

  /**
   * The XML name extension.
   */
  static final String EXTENSION_XML = ".xml";

  /**
   * The adapter templates extension.
   */
  static final String EXTENSION_ADAPTERS = ".adapters";

  /**
   * The template file extension.
   */
  static final String EXTENSION_TEMPLATE = ".template";

  /**
   * The SVG file name extension.
   */
  static final String EXTENSION_SVG = ".svg";

  /**
   * Sequence diagram name.
   */
  static final String SEQUENCE_DIAGRAM = "sequence.diagram";

  /**
   * State diagram name.
   */
  static final String STATE_DIAGRAM = "state.diagram";

  /**
   * Control port name.
   */
  static final String CONTROL_PORT = "controlPort";

  /**
   * The template file name.
   */
  static final String TEMPLATE_FILE = "template.xml";

  /**
   * The adapter outputs file name.
   */
  static final String ADAPTER_OUTPUTS_FILE = "adapteroutputs.xml";

  /**
   * SystemInformation name.
   */
  static final String SYSTEM_INFO = "system.info";

  /**
   * XML common timestamp type.
   */
  static final String BASETYPES_DATETIME = "Base Types.DateTime";

  /**
   * The default trace mode property key.
   */
  static final String TESTCASE_TRACE_MODE_DEFAULT = "testcase.trace.mode.default";

  /**
   * The main activity XML file name.
   */
  static final String MAIN_ACTIVITY_XML = "main.activity.xml";

  /**
   * An encoding warning property.
   */
  public static final String MERGE_WARNING_RPC2DOCUMENT_ENCODING = "wsdl.import.merge.warning.rpc2document.encoding";

  /**
   * An encoding warning property.
   */
  public static final String MERGE_WARNING_DOCUMENT2RPC_ENCODING = "wsdl.import.merge.warning.document2rpc.encoding";

  /**
   * An encoding warning property.
   */
  public static final String MERGE_WARNING_DOCUMENT2DOCUMENT_ENCODING = "wsdl.import.merge.warning.document2document.encoding";

  /**
   * The default trace max size property key.
   */
  static final String TESTCASE_TRACE_MAXSIZE_DEFAULT = "testcase.trace.max.size.default";

  /**
   * The default flag if only trace messages within the inspection list should
   * be traced.
   */
  static final String TESTCASE_TRACE_USE_INSPECTION_LIST_DEFAULT = "testcase.trace.use.inspection.list.default";

  /**
   * Base type string.
   */
  static final String BASETYPES_STRING = "Base Types.String";

  /**
   * Base type integer.
   */
  static final String BASETYPES_INTEGER = "Base Types.Integer";

  /**
   * Base type float.
   */
  static final String BASETYPES_FLOAT = "Base Types.Float";

  /**
   * Base type boolean.
   */
  static final String BASETYPES_BOOLEAN = "Base Types.Boolean";

  /**
   * Base type blob.
   */
  static final String BASETYPES_BLOB = "Base Types.Blob";

  /**
   * Base type XSD array.
   */
  static final String BASETYPES_ARRAY = "Base Types.Array";

  /**
   * The RPC encoding.
   */
  static final String ENCODING_RPC = "rpc";

  /**
   * The document encoding.
   */
  static final String ENCODING_DOCUMENT = "document";

  /**
   * A testcase prefix that is added to the unique server identifier.
   */
  public static final String UNIQUE_ID_PREFIX_ASYNC = "testcase.async";

  /**
   * A testcase prefix that is added to the unique server identifier.
   */
  public static final String UNIQUE_ID_PREFIX_SYNC = "testcase.sync";
}
