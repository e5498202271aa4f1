/*
 * Integer type codes and fixed diagram file names shared by the UML object classes; ValuePin, for
 * instance, reports VALUE_PIN from internalGetType. The codes from ACTIONSCRIPT to MOCK_ADAPTER
 * run consecutively from 10000 to 10049 and are all distinct. RUNTIME sits apart at 99999, and
 * UNKNOWN is defined as ERROR_OFFSET, so both equal 9999.
 */
package ch.e2e.builder.trace.testcase.uml;

public interface UmlObjectTypes {
  /**
   * One below the first regular code, so no regular type shares its value.
   */
  int ERROR_OFFSET                        = 9999;
  int ACTIONSCRIPT                        = 10000;
  int ACTIVITY                            = 10001;
  int ACTIVITY_DIAGRAM                    = 10002;
  int ADAPTER                             = 10003;
  int ARRAY                               = 10004;
  int BLOB                                = 10005;
  int BOOLEAN                             = 10006;
  int BRANCHES                            = 10007;
  int CATCHES                             = 10008;
  int COMPLEX                             = 10009;
  int DATETIME                            = 10010;
  int FLOAT                               = 10011;
  int INITIAL_STATE                       = 10012;
  int INPUT                               = 10013;
  int INTEGER                             = 10014;
  int ITERATOR_FLOW                       = 10015;
  int OUTPUT                              = 10016;
  int POSTPROCESSOR                       = 10017;
  int PREPROCESSOR                        = 10018;
  int STRING                              = 10019;
  int TRACE_ERROR                         = 10020;
  int TRANSFORMER_FLOW                    = 10021;
  int STATE_TRANSITION                    = 10022;
  int ACTION                              = 10023;
  int STATE                               = 10024;
  int STATE_CHOICE                        = 10025;
  int STATE_COMPOSITE                     = 10026;
  int STATE_ENTRY                         = 10027;
  int STATE_EXIT                          = 10028;
  int STATE_FINAL                         = 10029;
  int STATE_FORK                          = 10030;
  int STATE_INITIAL                       = 10031;
  int STATE_JOIN                          = 10032;
  int STATE_ORTHOGONAL                    = 10033;
  int STATE_SUBMACHINE                    = 10034;
  int STATE_TERMINATE                     = 10035;
  int DEFAULT_ACTION                      = 10036;
  int ASYNC_ERROR_CONTAINER               = 10037;
  int ASYNC_ERROR                         = 10038;
  int EVENT                               = 10039;
  int TRANSACTION                         = 10040;
  int MESSAGE                             = 10041;
  int INPUT_PIN                           = 10042;
  int OUTPUT_PIN                          = 10043;
  int VALUE_PIN                           = 10044;
  int ELLIPSIS                            = 10045;
  int STATE_HISTORY                       = 10046;
  int DELETE_STATE_OBJECT                 = 10047;
  int EXCEPTION                           = 10048;
  /**
   * New type codes continue from here; reusing an existing value would make two types
   * indistinguishable by code.
   */
  int MOCK_ADAPTER                        = 10049;

  int RUNTIME                             = 99999;

  /**
   * Equal to ERROR_OFFSET, so code comparing against either constant cannot tell them apart.
   */
  int UNKNOWN                             = ERROR_OFFSET;

  /**
   * UmlTree appends ".xml" to these three names to find the main, preprocessor and postprocessor
   * diagram files in a trace folder, for example "main.activity.xml".
   */
  String ACTIVITY_DIAGRAM_MAIN                = "main.activity";
  String ACTIVITY_DIAGRAM_POSTPROCESSOR       = "postprocessor";
  String ACTIVITY_DIAGRAM_PREPROCESSOR        = "preprocessor";

  /**
   * UmlTree uses this as a file name as it stands, with no extension appended, unlike the diagram
   * names above.
   */
  String TRACE_ERRORS                         = "trace.errors";
}
