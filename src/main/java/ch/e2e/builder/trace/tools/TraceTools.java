package ch.e2e.builder.trace.tools;

import ch.e2e.io.FileUtilities;

public class TraceTools {

    public static final String ADAPTER_TEMPLATES_FILENAME = "adapter.templates";
    public static final String ADAPTER_TEMPLATE_IDS = "adapter.template.ids";
    public static final String INSPECTION_LIST_FILENAME = "inspection.list";
    public static final String ZIPFILE_EXTENSION = ".zip";
    public static final String REPOSITORY_ASYNCHRONOUS_ENTRY = "asynchronous.trace";


    private TraceTools() {
        // No instance
    }



    /**
     * Builds a prefix of at most 10 chars from the trailing segments of service. It grows leftward
     * by segments until it reaches 10 chars or covers the whole name. E.g. "a.b.Foo" goes "Foo",
     * "b.Foo", "a.b.Foo".
     */
    public static String createPrefix( String service ) {
        String prefix = "";
        while( prefix.length() < 10 && prefix.length() < service.length() ) {
            prefix = findPrefixString( service.substring( 0, service.length() - prefix.length() ), prefix );           
        }
        prefix = FileUtilities.getFilename( prefix, (char)0, true );
        if ( prefix.length() > 10 ) {
            prefix = prefix.substring( 0, 10 );
        }
        return prefix.trim();
    }

    /**
     * Create prefix from trace name
     * @param service
     * @param prefix
     * @return the extended prefix
     */
    static String findPrefixString( String service, String prefix ) {
        String lastChar;
        if ( prefix.length() == 0 ) {
            lastChar = "";
        }
        else {
            // With a prefix already present, the separator before it moves into the result and is
            // left out of the next search. Each call thus adds at least one char, so the loop in
            // createPrefix ends.
            lastChar = String.valueOf( service.charAt( service.length()-1 ) );
            service = service.substring( 0, service.length()-1 );
        }
        int index = lastIndexOf( service, '.', Integer.MAX_VALUE );
        if ( index == -1 ) {
            index = lastIndexOf( service, '/', Integer.MAX_VALUE );
        }
        if ( index == -1 ) {
            index = lastIndexOf( service, '\\', Integer.MAX_VALUE );
        }
        if ( index == -1 ) {
            prefix = service + lastChar + prefix;
        }
        else {
            prefix = service.substring( index + 1 ) + lastChar + prefix;
        }
        return prefix;
    }

    /**
     * Find last index of @param c at or before @param pos which is followed by
     * a Java identifier char, like the '.' separators in a.b.c.Class
     * @param s
     * @param c
     * @param pos
     * @return the index or -1 if there is none
     */
    private static int lastIndexOf( String s, char c, int pos ) {
        final int last = s.length()-1;
        final int i = s.lastIndexOf( c, pos );
        // A separator at the end, or one followed by a non-identifier char, is skipped. E.g. for
        // "a.b." the final '.' is ignored and 1 is returned.
        return (i != -1 && (i == last || !Character.isJavaIdentifierPart( s.codePointAt( i+1 )) ))
                ? lastIndexOf( s, c, i-1 ) : i;
    }
}
