package ch.e2e.builder.trace.tools;

import java.util.HashMap;

public class TypeMapper {

    public static final String ARRAY = "Array";
    public static final String BASE64BINARY = "base64Binary";
    public static final String BOOLEAN = "boolean";
    public static final String DATETIME = "datetime";
    public static final String DATE = "date";
    public static final String FLOAT = "float";
    public static final String INT = "int";
    public static final String INTEGER = "integer";
    public static final String STRING = "string";
    public static final String SOAP_ENC_ARRAY = "http://schemas.xmlsoap.org/soap/encoding/:Array";
    public static final String URI_SCHEMA_PREFIX = "http://www.w3.org/2001/XMLSchema:";
    public static final int URI_SCHEMA_PREFIX_LENGTH = URI_SCHEMA_PREFIX.length();

    
    public static String xsd2BridgeType( String aType, HashMap aNamespaces ) {
        int lNamespaceIndex = aType.indexOf( ':' );
        if ( lNamespaceIndex != -1 ) {
            String lNamespace = aType.substring( 0, lNamespaceIndex );
            String lUri = (String)aNamespaces.get( lNamespace );
            if ( lUri != null ) {
                aType = lUri + aType.substring( lNamespaceIndex );
            }
        }
        if( aType.startsWith( URI_SCHEMA_PREFIX ) ) {
            aType = aType.substring( URI_SCHEMA_PREFIX_LENGTH );
        }
        aType = xsd2BridgeType( aType );
        return aType;
    }

    /**
     * Return a Bridge type corresponding to XSD type
     * @param aType in xsd, like string
     * @return in Bridge, like Base Types.String
     */
    public static String xsd2BridgeType( String aType ) {
        if ( aType.equals( STRING ) ) {
            aType = "Base Types.String";
        }
        else if ( aType.equals( BASE64BINARY ) ) {
            aType = "Base Types.Blob";
        }
        else if ( aType.equals( SOAP_ENC_ARRAY ) ) {
            // Matches only the URI-qualified form. An unresolved "soapenc:Array" falls through and
            // yields "Array".
            aType = "Base Types.Array";
        }
        else if ( aType.equals( BOOLEAN ) ) {
            aType = "Base Types.Boolean";
        }
        else if ( aType.equalsIgnoreCase( DATETIME ) || aType.equalsIgnoreCase( DATE ) ) {
            // Only the date types ignore case, so "dateTime" matches; all other names need exact
            // case.
            aType = "Base Types.DateTime";
        }
        else if ( aType.equals( FLOAT ) ) {
            aType = "Base Types.Float";
        }
        else if ( aType.equals( INTEGER ) || aType.equals( INT )) {
            aType = "Base Types.Integer";
        }
        else {
            int lIndex = aType.lastIndexOf( ':' );
            if ( lIndex != -1 ) aType = aType.substring( lIndex + 1 );
        }
        return aType;
    }

    /**
     * Return an XSD type corresponding to Bridge type
     * @param aType in Bridge, like Base Types.String
     * @return in xsd, like xsd:string
     */
    public static String bridgeType2XSD( String aType ) {
        // Unmapped names, including "Base Types.Array", come back unchanged. The mapping is not
        // symmetric: "date" and "int" return as xsd:dateTime and xsd:integer.
        if ( aType.equals( "Base Types.String" ) ) {
            aType = "xsd:string";
        }
        else if ( aType.equals( "Base Types.Blob" ) ) {
            aType = "xsd:base64Binary";
        }
        else if ( aType.equals( "Base Types.Boolean" ) ) {
            aType = "xsd:boolean";
        }
        else if ( aType.equals( "Base Types.DateTime" ) ) {
            aType = "xsd:dateTime";
        }
        else if ( aType.equals( "Base Types.Float" ) ) {
            aType = "xsd:float";
        }
        else if ( aType.equals( "Base Types.Integer" ) ) {
            aType = "xsd:integer";
        }
        return aType;
    }
}
