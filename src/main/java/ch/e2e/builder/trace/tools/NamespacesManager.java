package ch.e2e.builder.trace.tools;

import ch.e2e.builder.trace.testcase.TestcaseTemplate;
import ch.e2e.dom.DomUtilities;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Hands out XML namespace prefixes. Well-known URIs get fixed prefixes; others get generated nsN
 * prefixes, which are kept in namespaces.list under a home directory.
 */
public class NamespacesManager {

    public static final String FILENAME = "namespaces.list";
    @SuppressWarnings("squid:S1192")
    private static final String SOAP_NAMESPACE_PREFIX_EXPRESSION = "SOAPNamespacePrefix/text()";
    private static final String PREFIX = "ns";

    private int n = 0;
    private boolean changed = false;
    private final Map<String, String> builtinPrefix2uri = new HashMap<>();
    private final Map<String, String> prefix2uri = new HashMap<>();
    private final Map<String, String> uri2prefix = new HashMap<>();



    public NamespacesManager( File home, Element namespaces ) {
        // SOAP 1.2 applies only when SOAPNamespacePrefix has the text "soap12". Any other text, a
        // missing element or null namespaces gives SOAP 1.1.
        if ( namespaces != null &&
                "soap12".equals( nodeValue( SOAP_NAMESPACE_PREFIX_EXPRESSION, namespaces )) ) {
            soapVersion = TestcaseTemplate.SoapVersion.SOAP12;
        }
        else {
            soapVersion = TestcaseTemplate.SoapVersion.SOAP11;
        }
        // Must run after soapVersion is set, because the switch in addBuiltinNamespaces reads it.
        addBuiltinNamespaces();

        if ( home != null ) {
            File file = namespacesFile( home );
            if ( file.canRead() ) {
                XMLDecoder decoder = null;
                try {
                    decoder = new XMLDecoder( new FileInputStream( file ) );
                    // uri2prefix is rebuilt from the file after the builtins, so a stored mapping
                    // for a builtin URI takes precedence. Loading does not set changed, so save
                    // leaves an unmodified list alone.
                    prefix2uri.putAll( (Map<String,String>)decoder.readObject() );
                    for ( Map.Entry<String, String> entry : prefix2uri.entrySet() ) {
                        uri2prefix.put( entry.getValue(), entry.getKey() );
                    }
                }
                catch ( FileNotFoundException e ) {
                    e.printStackTrace();
                }
                finally {
                    if ( decoder != null ) {
                        decoder.close();
                    }
                }
            }
        }
    }



    private final TestcaseTemplate.SoapVersion soapVersion;


    public TestcaseTemplate.SoapVersion getSoapVersion() {
        return soapVersion;
    }



    /**
     * A null or empty URI returns null. An unknown URI gets a new prefix at once and marks the
     * list as changed.
     */
    public String getPrefix( final String namespaceUri ) {
        String prefix = null;
        if ( namespaceUri != null && !namespaceUri.isEmpty() ) {
            prefix = uri2prefix.get( namespaceUri );
            if ( prefix == null ) {
                // unbekannt, vergabe
                prefix = getUniquePrefix();
                addNamespace( prefix, namespaceUri );
            }
        }
        return prefix;
    }


    public String getXmlnsPrefix( final String aNamespaceUri ) {
        return XMLConstants.XML_NS_ + getPrefix( aNamespaceUri );
    }

    public String getSoapNamespaceUri() {
        return builtinPrefix2uri.get( getSoapNamespacePrefix() );
    }

    public String getSoapEncodingNamespaceUri() {
        return builtinPrefix2uri.get( getSoapEncodingNamespacePrefix() );
    }

    public String getSoapEnvelopeNamespaceUri() {
        return builtinPrefix2uri.get( getSoapEnvelopeNamespacePrefix() );
    }


   public void save( final File repository ) {
       // Writes only if a prefix was added since construction or the last save. Builtins live
       // outside prefix2uri and are never written.
       if ( changed ) {
           XMLEncoder encoder = null;
           try {
               encoder = new XMLEncoder( new FileOutputStream( namespacesFile( repository )));
               encoder.writeObject( prefix2uri );
               changed = false;
           }
           catch ( FileNotFoundException e ) {
               e.printStackTrace();
           }
           finally {
               if ( encoder != null ) {
                   encoder.close();
               }
           }
       }
   }


   private static File namespacesFile( final File home ) {
       return new File( home, FILENAME );
   }


    private String getSoapNamespacePrefix() {
        return soapVersion == TestcaseTemplate.SoapVersion.SOAP12 ? "soap12" : "soap";
    }

    private String getSoapEncodingNamespacePrefix() {
        return "soapenc";
    }

    private String getSoapEnvelopeNamespacePrefix() {
        return "env";
    }


    /**
     * Counts up from n past prefixes already taken, e.g. with ns0 and ns1 loaded the first new
     * prefix is ns2. Only prefix2uri is checked, not the builtin prefixes.
     */
    private String getUniquePrefix() {
        String prefix;
        do {
            prefix = PREFIX + n++;
        } while ( prefix2uri.containsKey( prefix ) );
        return prefix;
    }

    private void addNamespace( final String prefix, final String namespaceUri ) {
        changed = true;
        prefix2uri.put( prefix, namespaceUri );
        uri2prefix.put( namespaceUri, prefix );
    }


    private void addBuiltinNamespaces() {
        uri2prefix.put(  XMLConstants.NAMESPACE_URI_BRIDGE, XMLConstants.NAMESPACE_PREFIX_BRIDGE );
        builtinPrefix2uri.put(  XMLConstants.NAMESPACE_PREFIX_BRIDGE, XMLConstants.NAMESPACE_URI_BRIDGE );

        uri2prefix.put(  "http://schemas.xmlsoap.org/wsdl/", "wsdl" );
        builtinPrefix2uri.put(  "wsdl", "http://schemas.xmlsoap.org/wsdl/" );

        uri2prefix.put(  "http://schema.omg.org/spec/XMI/2.1", "xmi" );
        builtinPrefix2uri.put(  "xmi", "http://schema.omg.org/spec/XMI/2.1" );

        uri2prefix.put(  "http://www.w3.org/2001/XMLSchema", "xsd" );
        builtinPrefix2uri.put(  "xsd", "http://www.w3.org/2001/XMLSchema" );

        uri2prefix.put(  "http://www.w3.org/2001/XMLSchema-instance", "xsi" );
        builtinPrefix2uri.put(  "xsi", "http://www.w3.org/2001/XMLSchema-instance" );


        // soapenc and env are the prefixes for both versions; only their URIs differ. The binding
        // prefix is soap or soap12, matching getSoapNamespacePrefix.
        switch ( soapVersion ) {
            case SOAP11:
                uri2prefix.put(  "http://schemas.xmlsoap.org/wsdl/soap/", "soap" );
                builtinPrefix2uri.put(  "soap", "http://schemas.xmlsoap.org/wsdl/soap/" );

                uri2prefix.put(  "http://schemas.xmlsoap.org/soap/encoding/", "soapenc" );
                builtinPrefix2uri.put(  "soapenc", "http://schemas.xmlsoap.org/soap/encoding/" );

                uri2prefix.put(  "http://schemas.xmlsoap.org/soap/envelope/", "env" );
                builtinPrefix2uri.put(  "env", "http://schemas.xmlsoap.org/soap/envelope/" );
                break;

            case SOAP12:
                uri2prefix.put(  "http://schemas.xmlsoap.org/wsdl/soap12/", "soap12" );
                builtinPrefix2uri.put(  "soap12", "http://schemas.xmlsoap.org/wsdl/soap12/" );

                uri2prefix.put(  "http://www.w3.org/2003/05/soap-encoding", "soapenc" );
                builtinPrefix2uri.put(  "soapenc", "http://www.w3.org/2003/05/soap-encoding" );

                uri2prefix.put(  "http://www.w3.org/2003/05/soap-envelope", "env" );
                builtinPrefix2uri.put(  "env", "http://www.w3.org/2003/05/soap-envelope" );
                break;
        }
    }


    private static String nodeValue( String xpath, Node node ) {
        Node n;
        try {
            n = (Node)DomUtilities.newXPath().evaluate( xpath, node, XPathConstants.NODE );
        }
        catch ( XPathExpressionException e ) {
            throw new IllegalStateException( e );
        }
        // Null when the expression selects nothing. An invalid expression becomes an
        // IllegalStateException.
        return n == null ? null : n.getNodeValue();
    }
}
