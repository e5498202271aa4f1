/*
 * Holds binary data for a parameter, taken from a file, the clipboard, drag and drop, or base64
 * text in the testcase element. setValue turns every source into a byte array and records the
 * file's URI when the data came from a file. That URI drives the display label and is written back
 * as the "file" attribute, so a reload restores it through Value. An empty array is stored as
 * null, and both SOAP and testcase XML carry the data as chunked base64 text.
 */
package ch.e2e.builder.trace.testcase.parameter;

import ch.e2e.builder.trace.testcase.TestcaseConstants;
import ch.e2e.io.Base64Tools;
import ch.e2e.io.FileUtilities;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BlobParameter extends SimpleTypeParameter {

    /**
     * Origin of the current bytes; null for clipboard, pasted or empty data.
     */
    private URI sourceURI;

    public BlobParameter(Element parameterElement, int type, boolean arrayItem, RecordParameter parent, ParameterDefinitionHolder definitionHolder, boolean namespaceAware) {
        super(parameterElement, type, arrayItem, parent, definitionHolder, namespaceAware);
    }

    public BlobParameter(Element parameterElement, int type, boolean arrayItem, RecordParameter parent, ParameterDefinitionHolder definitionHolder) {
        this(parameterElement, type, arrayItem, parent, definitionHolder, false);
    }

    private BlobParameter(String name, int type, boolean arrayItem, RecordParameter parent, ParameterDefinitionHolder definitionHolder) {
        super(name, type, arrayItem, parent, definitionHolder);
    }

    @Override
    public BlobParameter copy(RecordParameter parent) {
        BlobParameter result = new BlobParameter(getName(), getType(), isArrayItem(), parent, getDefinitionHolder());
        // getBlob yields an empty array for null and setValue turns that back into null, so a null
        // blob copies as null.
        byte[] blob = getBlob();
        result.setValue(Arrays.copyOf(blob, blob.length));
        return result;
    }

    @Override
    public String getDiagramName() {
        return null;
    }

    @Override
    public String getTypeName() {
        return TestcaseConstants.BASETYPES_BLOB;
    }

    public File getSourceFile() {
        return sourceURI == null ? null : new File(sourceURI);
    }

    @Override
    public void setValue(Object value) {
        // Cleared first, so only a Value with a URI or a file that was read successfully leaves a
        // source behind.
        sourceURI = null;
        if (value instanceof Value) {
            sourceURI = ((Value) value).getSourceURI();
            super.setValue(((Value) value).getData());
        } else if (value instanceof File) {
            File source = (File) value;
            // An unreadable file, or a read error, leaves the previous data in place but removes
            // its source URI.
            if (source.canRead()) {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    FileUtilities.copy(new FileInputStream(source), out);
                    sourceURI = source.toURI();
                    super.setValue(out.toByteArray());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (value instanceof byte[]) {
            // Zero-length arrays are stored as null.
            super.setValue(((byte[]) value).length == 0 ? null : value);
        } else {
            super.setValue(value);
        }
    }

    @Override
    public boolean importValue(Object value) {
        // Only null, File and byte[] are applied. A File counts as imported only if it was read,
        // which a non-null sourceURI shows.
        boolean isValid = value == null || value instanceof File || value instanceof byte[];
        if (isValid) {
            setValue(value);
        }
        return isValid && (!(value instanceof File) || sourceURI != null);
    }

    @Override
    void setDisplayValue(Object value) {
        // Shows a grey HTML label naming the source URI, or "Clipboard-content" when there is
        // none, instead of the bytes.
        super.setDisplayValueUnquoted(value == null ? null : "<html><span style='color:#808080'>" + (sourceURI == null ? "Clipboard-content" : sourceURI) + "</span></html>");
    }

    public byte[] getBlob() {
        // Returns a new empty array instead of null.
        return getValue() == null ? new byte[0] : (byte[]) getValue();
    }

    @Override
    public boolean importData(Transferable t) {
        boolean imported = false;
        try {
            // Flavors are tried in this order: a list holding exactly one file, raw blob data,
            // base64 text, then plain text encoded with the platform default charset. Flavor or
            // I/O failures are printed and reported as false.
            if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                List<File> files = (List) t.getTransferData(DataFlavor.javaFileListFlavor);
                if (files.size() == 1) {
                    setValue(files.get(0));
                    imported = sourceURI != null;
                }
            } else if (t.isDataFlavorSupported(ParameterTransferHandler.blobFlavor)) {
                setValue(t.getTransferData(ParameterTransferHandler.blobFlavor));
                imported = true;
            } else if (t.isDataFlavorSupported(ParameterTransferHandler.base64Flavor)) {
                setValue(Base64Tools.decodeToBytes((String) t.getTransferData(ParameterTransferHandler.base64Flavor)));
                imported = true;
            } else if (t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                setValue(((String) t.getTransferData(DataFlavor.stringFlavor)).getBytes());
                imported = true;
            }
        } catch (UnsupportedFlavorException e) {
            System.out.println("importData: unsupported data flavor");
        } catch (IOException e) {
            System.out.println("importData: I/O exception");
        }
        return imported;
    }

    @Override
    public Transferable createTransferable() {
        // There is nothing to transfer while the value is null.
        return isNull() ? null : new ParameterTransferHandler.BlobTransferable((byte[]) getValue());
    }

    @Override
    Object createValue(Element parameterElement) {
        // Wraps the optional "file" attribute and the base64-decoded text of the first child in a
        // Value, so setValue restores both; an element without children gives empty data, which
        // becomes null.
        return new Value(parameterElement.hasAttribute("file") ? URI.create(parameterElement.getAttribute("file")) : null,
                parameterElement.hasChildNodes() ? Base64Tools.decodeToBytes(parameterElement.getFirstChild().getNodeValue()) : new byte[0]);
    }

    @Override
    public Element createParameterElement(Document document) {
        Element parameter = super.createParameterElement(document);
        if (sourceURI != null) {
            parameter.setAttribute("file", sourceURI.toString());
        }
        return parameter;
    }

    @Override
    public Parameter createEmptyParameter(RecordParameter parent) {
        return new BlobParameter(getName(), getType(), isArrayItem(), parent, getDefinitionHolder());
    }

    @Override
    protected Node toSOAP(Document document) {
        return createTextNode(document);
    }

    @Override
    protected Node toXML(Document document) {
        return createTextNode(document);
    }

    private Node createTextNode(Document document) {
        // Null data is written as an empty text node.
        return document.createTextNode(getValue() == null ? "" : Base64Tools.encodeToStringChunked((byte[]) getValue()));
    }

    /**
     * Pairs bytes with the URI they were read from, as produced by createValue.
     */
    private static class Value {

        private final URI sourceURI;
        private final byte[] data;

        private Value(URI sourceURI, byte[] data) {
            this.data = data;
            this.sourceURI = sourceURI;
        }

        public URI getSourceURI() {
            return sourceURI;
        }

        public byte[] getData() {
            // Empty or null data reads as null, which matches setValue's rule for byte arrays.
            return data == null || data.length == 0 ? null : data;
        }
    }
}
