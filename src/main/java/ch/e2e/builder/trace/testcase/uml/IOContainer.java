package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes IO entries and scripts as separate entries into a zip file.
 */
public class IOContainer {

    private File file;

    /**
     * One counter shared by scripts and IO entries, so every entry name in the zip is unique. For
     * example "SCRIPT0" followed by "input1".
     */
    private int ioId;

    private ZipOutputStream ioZipFile;

    public IOContainer(File pIoFile) {
        this.file = pIoFile;
    }

    public File getFile() {
        return this.file;
    }

    public String addScript(Script pScript) {
        // Each script part element is deep-copied into a new document under a SCRIPT root.
        String elementName = "SCRIPT" + String.valueOf(ioId++);
        Document dom = DomUtilities.newDocument("SCRIPT");
        Element root = dom.getDocumentElement();
        int childCount = pScript.getChildCount();
        for (int scriptPartNr = 0; scriptPartNr < childCount; scriptPartNr++) {
            root.appendChild(dom.importNode(pScript.getScriptPart(scriptPartNr).getXmlElement(), true));
        }

        try {
            // The zip stream is opened lazily on first use. If the file cannot be opened it is
            // null, and the catch below handles the resulting failure.
            ZipOutputStream ioZipFile = getIOZipFile();
            ioZipFile.putNextEntry(new ZipEntry(elementName));

            DomUtilities.serialize(ioZipFile, dom, false, false);
            ioZipFile.closeEntry();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Ignore all exceptions, leave the ioFile empty and return no name, so that the script stays in the trace
            return null;
        }
        return elementName;
    }

    public String addIOEntry(Element ioEntry, String type) {
        String elementName = type + String.valueOf(ioId++);

        Document dom = DomUtilities.newDocument(type);
        Element root = dom.getDocumentElement();

        // A deep copy is imported, so the original element can be emptied afterwards.
        Node importedNode = dom.importNode(ioEntry, true);
        root.appendChild(importedNode);
        // If the IO-files will be stored in an external zip-file, add the ioEntry nodes
        // to this zip-file

        try {
            ZipOutputStream ioZipFile = getIOZipFile();
            ioZipFile.putNextEntry(new ZipEntry(elementName));

            DomUtilities.serialize(ioZipFile, dom, false, false);
            ioZipFile.closeEntry();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Ignore all exceptions, leave the ioFile empty and the content in the ioEntry
            return elementName;
        }

        // Now replace the content of the ioEntry with a simple text node
        int childCount = ioEntry.getChildNodes().getLength();
        // childCount is taken up front and the first child is removed each time, so the whole
        // child list is cleared.
        for (int childNr = 0; childNr < childCount; childNr++) {
            ioEntry.removeChild(ioEntry.getFirstChild());
        }

        // And add a text node holding the name of the external element
        ioEntry.appendChild(ioEntry.getOwnerDocument().createTextNode(elementName));
        return elementName;
    }

    /**
     * Does nothing if no entry was ever written. The field is not reset, so the container should
     * not be written to after closing.
     */
    public void close() {
        if (ioZipFile != null) {
            try {
                ioZipFile.flush();
                ioZipFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private ZipOutputStream getIOZipFile() {
        if (ioZipFile == null) {
            try {
                ioZipFile = new ZipOutputStream(new FileOutputStream(file));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return ioZipFile;
    }
}
