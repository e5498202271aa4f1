package ch.e2e.builder.trace.tools;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

/**
 * {@link FilterReader FilterReader} subclass which skips any chars up to, but excluding, the first '&lt;' char.
 */
public class SkipXmlPrologReader extends FilterReader {

    private boolean inXml = false;

    
    /**
     * Constructs a SkipXmlPrologReader with the specified reader.
     */
    public SkipXmlPrologReader( final Reader reader ) {
        super( reader );
    }

    
    /**
     * @return -1 if the end of the stream is reached, otherwise the next char.
     *   Any chars read prior to the first '&lt;' char are discarded.
     */
    public int read()
            throws IOException {
        char[] cb = new char[ 1 ];
        // Goes through the array read so the prolog is skipped here too.
        return read( cb, 0, 1 ) == -1 ? -1 : (int)cb[ 0 ];
    }

    
    /**
     * @return -1 if the end of the stream is reached, otherwise, the number of
     *   chars copied to the passed char array. Chars read before the first '&lt;'
     *   char are discarded; the remaining chars are moved to the start at off.
     */
    public int read( char[] cbuf, int off, int len )
            throws IOException {

        // A chunk with no '<' yet leaves n at 0. Another chunk is then read instead of returning 0
        // to the caller.
        for ( ;; ) {    // until chars remain or the end of the stream is reached
            int n = in.read( cbuf, off, len );
            if ( n == -1 ) {
                return -1;
            }

            // Have we already hit a '<' char?
            if ( ! inXml ) {
                int end = off + n;
                for ( int i = off; i < end; i++ ) {
                    char c = cbuf[ i ];
                    if ( inXml = (c == '<') ) {
                        // n now counts the chars from '<' to the chunk end. E.g. for chunk "  <a"
                        // at off 0, two chars are skipped, n is 2, and "<a" moves to cbuf[0..1].
                        System.arraycopy( cbuf, i, cbuf, off, n );
                        break;
                    }
                    n--;
                }
            }

            if ( n != 0 ) {
                return n;
            }
        }
    }

    
    public boolean markSupported() {
        return false;
    }

    /**
     * Throws an IOException if invoked.
     */
    public void mark( int readAheadLimit )
            throws IOException {
        throw new IOException( getClass().getSimpleName() + " does not support the mark() operation.");
    }
}
