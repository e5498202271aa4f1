package ch.e2e.builder.trace.tools;

import ch.e2e.builder.trace.testcase.TestcaseConstants;
import ch.e2e.builder.trace.testcase.response.ActionScriptTransformer;
import ch.e2e.io.FileUtilities;
import ch.e2e.io.ZipUtilities;
import ch.e2e.transformer.TransformerLoadException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Resolves SCRIPTIO_ and MESSAGEIO_ names in ActionScript text against entries of one zipped IO
 * file. All calls share one matcher, so an instance can serve only one thread at a time.
 */
public class ActionScriptHelper {

    private static final String SCRIPTIO_PREFIX = "SCRIPTIO_";
    private static final String MESSAGEIO_PREFIX = "MESSAGEIO_";
    /**
     * The lookbehind skips a SCRIPTIO_ name that directly follows =", so the href of a link made
     * by replaceScriptIO is not replaced again if resolved text is processed a second time.
     */
    @SuppressWarnings("squid:S1192")
    private static final Pattern PATTERN = Pattern.compile(
            "(?<!=\")SCRIPTIO_[A-Z]+[0-9]+" + "|" +
            "MESSAGEIO_MESSAGE[0-9]+" );

    private final Matcher matcher;
    private final File ioFile;


    public ActionScriptHelper( final File ioFile ) {
        // Bound to an empty input here; processLine resets it to each line.
        matcher = PATTERN.matcher( "" );
        this.ioFile = ioFile;
    }


    /**
     * Try to fetch the ActionScript content for @param scriptId, either from the
     * ".asl" file next to the IO file or from the zipped IO file, and transform
     * the IO's in the ActionScript content.
     * @param scriptId
     * @return the resolved ActionScript content or null if none was found
     * @throws IOException
     * @throws TransformerException
     * @throws TransformerLoadException
     */
    public String resolveActionScriptIOFromId( final String scriptId )
            throws IOException, TransformerException, TransformerLoadException {

        String script = null;
        File scriptFile = new File( ioFile.getParentFile(), scriptId + TestcaseConstants.EXTENSION_ASL );

        // A readable .asl file next to the IO file wins. If reading it fails, script stays null
        // and the zip entry is used instead.
        if ( scriptFile.canRead() ) {
            StringWriter to = new StringWriter();
            try {
                FileUtilities.copy( new FileReader( scriptFile ), to );
                script = to.toString();
            }
            catch ( IOException e ) {
                // NOTHING
            }
        }

        if ( script == null ) {
            ZipFile zipFile = null;
            FileWriter writer = null;
            try {
                zipFile = new ZipFile( ioFile );
                ZipEntry entry = zipFile.getEntry( scriptId );
                if ( entry != null ) {
                    ActionScriptTransformer actionScriptCreator = new ActionScriptTransformer();
                    script = actionScriptCreator.transform( zipFile.getInputStream( entry ) );
                    if ( script != null ) {
                        script = resolveActionScriptIO( script );
                        // The resolved text is written back as the .asl file, so later calls for
                        // the same id read that file and don't open the zip.
                        writer = new FileWriter( scriptFile );
                        writer.write( script );
                    }
                }
            }
            finally {
                try {
                    if ( zipFile != null ) {
                        zipFile.close();
                    }
                }
                catch ( IOException e ) {
                    e.printStackTrace();
                }
                try {
                    if ( writer != null ) {
                        writer.close();
                    }
                }
                catch ( IOException e ) {
                    e.printStackTrace();
                }
            }
        }
        // Null when there is neither an .asl file nor a zip entry that transforms to a script.
        return script;
    }


    /**
     * Transform all IO's in the @param script by name in XML or simple text value.
     * @param script
     * @return the transformed script
     */
    public String resolveActionScriptIO( String script ) {
        StringBuilder res = new StringBuilder();
        BufferedReader reader = new BufferedReader( new StringReader( script ));
        try {
            String line;
            while ( (line = reader.readLine()) != null ) {
                res.append( processLine( line ) );
                // Every line, including the last, ends with '\n'; an empty script yields "".
                res.append( '\n' );
            }
        }
        catch ( IOException e ) {
            // nichts
        }
        finally {
            try {
                reader.close();
            }
            catch ( IOException e ) {
                // nothing
            }
        }
        return res.toString();
    }


    /**
     * Replace @param line IO expressions either by XML value or simple text/numeric value
     * @param line
     * @return the processed line
     */
    private String processLine( String line ) {
        StringBuilder res = new StringBuilder( line );
        List<Replacement> repl  = new ArrayList<>();
        matcher.reset( line );

        String name;
        while( matcher.find() ) {
            name = matcher.group();
            if ( name.startsWith( SCRIPTIO_PREFIX ) ) {
                replaceScriptIO( name, matcher.start(), matcher.end(), repl );
            }
            else if ( name.startsWith( MESSAGEIO_PREFIX ) ) {
                replaceMessageIO( name, matcher.start(), matcher.end(), repl );
            }
        }

        // Replacements are applied from the last match backwards, so the recorded offsets of
        // earlier matches stay valid. E.g. in "x SCRIPTIO_A1 y SCRIPTIO_B2" the range 16..27 is
        // replaced first, then 2..13, whatever the new lengths are.
        for ( int i=repl.size()-1; i>-1; i-- ) {
            Replacement r = repl.get( i );
            res.replace( r.start, r.end, r.value );
        }
        return res.toString();
    }


    /**
     * Add a replacement of the IO @param match by a link to its XML representation
     * or by its simple text/numberic value to @param replacements.
     * @param match IO name
     * @param start matched String start in processed line
     * @param end matched String end in processed line
     * @param replacements
     */
    private void replaceScriptIO(String match, int start, int end, List<Replacement> replacements) {
        try {
            // The entry name is the full match, e.g. SCRIPTIO_ABC1. A missing entry or a parse
            // failure adds no replacement, so the name stays in the line.
            Document doc = ZipUtilities.getZippedDocumentFromFile( ioFile, match );
            if ( doc != null ) {
                Element el = doc.getDocumentElement();
                // The first child of the document element must be an element. Its xsi:type decides
                // between inline text and a link.
                String type = ((Element)el.getFirstChild()).getAttributeNS(
                        XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "type" );
                String value;
                if ( ch.e2e.builder.trace.testcase.uml.TypeMapper.isSimpleType(
                        ch.e2e.builder.trace.testcase.uml.TypeMapper.bridgeType2XSD( type ))) {
                    value = el.getTextContent();
                }
                else {
                    String name = el.getFirstChild().getNodeName();
                    // Anything from "..." on is cut from the link text, e.g. "Item...2" becomes
                    // "Item".
                    int index = name.indexOf( "..." );
                    if ( index > -1 ) { name = name.substring( 0, index ); }
                    value = "<a href=\"" + match + "\">" + name + "</a>";
                }
                replacements.add( new Replacement( start, end, value ));
            }
        }
        catch ( IOException | ParserConfigurationException | SAXException e ) {
            // nichts
        }
    }


    /**
     * Add a replacement of the MessageIO @param match by its text description to @param replacements.
     * @param match IO name
     * @param start matched String start in processed line
     * @param end matched String end in processed line
     * @param replacements
     */
    private void replaceMessageIO(String match, int start, int end, List<Replacement> replacements) {
        try {
            // The lookup drops the prefix: MESSAGEIO_MESSAGE12 is read from entry MESSAGE12.
            Document doc = ZipUtilities.getZippedDocumentFromFile(
                    ioFile, match.substring( MESSAGEIO_PREFIX.length() ) );
            if ( doc != null ) {
                // The document must contain a description element; the first one supplies the
                // replacement text.
                String description = doc.getElementsByTagName( "description" )
                        .item( 0 ).getTextContent();
                replacements.add( new Replacement( start, end, description ) );
            }
        }
        catch ( IOException | ParserConfigurationException | SAXException e ) {
            // nichts
        }
    }



    /**
     * A pending substitution of the half-open range [start, end) of a line by value.
     */
    private static class Replacement {

        private int start;
        private int end;
        private String value;

        public Replacement(int start, int end, String value) {
            this.start = start;
            this.end = end;
            this.value = value;
        }
    }
}
