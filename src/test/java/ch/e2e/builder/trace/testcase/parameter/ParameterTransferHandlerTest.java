/*
 * Tests ParameterTransferHandler, a Swing TransferHandler that moves values between text fields
 * and the parameter selected in a JTree. Data goes out through exportToClipboard onto a private
 * Clipboard. It comes in through importData, which writes into the selected parameter of a tree or
 * into the selection of a text field. The flavours covered are plain strings, Base64 blobs and
 * file lists, and an image flavour is refused. The template holds one Integer parameter with value
 * 1 and one Blob parameter.
 */
package ch.e2e.builder.trace.testcase.parameter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.e2e.builder.trace.testcase.request.RequestTemplate;
import ch.e2e.dom.DomUtilities;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.StringReader;
import java.math.BigInteger;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ParameterTransferHandlerTest {

  @TempDir
  File home;

  private final ParameterTransferHandler handler = new ParameterTransferHandler();
  /**
   * A named local Clipboard keeps the tests from reading or changing the system clipboard.
   */
  private final Clipboard clipboard = new Clipboard("drag and drop");
  private final RequestTemplate template;

  ParameterTransferHandlerTest() throws Exception {
    template = new RequestTemplate(null, DomUtilities.parse(new StringReader("<Request><op namespace='urn:t'>"
        + "<i type='Base Types.Integer'>1</i><x type='Base Types.Blob'>aGVsbG8=</x></op></Request>"), false, false, false)
        .getDocumentElement(), null, true);
  }

  /** A tree whose one selected node is the parameter. */
  private static JTree treeSelecting(Object parameter) {
    JTree tree = new JTree();
    tree.setSelectionPath(new TreePath(parameter));
    return tree;
  }

  /** A transferable that offers the data in the one flavour. */
  private static Transferable only(DataFlavor flavor, Object data) {
    // Flavours are compared with equals, so asking for any other flavour throws
    // UnsupportedFlavorException, as a Transferable must.
    return new Transferable() {
      public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {flavor};
      }

      public boolean isDataFlavorSupported(DataFlavor other) {
        return flavor.equals(other);
      }

      public Object getTransferData(DataFlavor other) throws UnsupportedFlavorException {
        if (!flavor.equals(other)) {
          throw new UnsupportedFlavorException(other);
        }
        return data;
      }
    };
  }

  @Test
  void aStringIsMovedFromATextFieldIntoATreeParameterAndCopiedOut() throws Exception {
    JTextField field = new JTextField("n=42");
    // Selects characters 2 to 4, which are "42", so the MOVE cuts them and leaves "n=".
    field.select(2, 4);
    handler.exportToClipboard(field, clipboard, TransferHandler.MOVE);
    assertEquals("n=", field.getText());

    JTree tree = treeSelecting(template.getParameter("i"));
    // The string 42 is parsed into the Integer parameter.
    assertTrue(handler.importData(tree, clipboard.getContents(null)));
    assertEquals(BigInteger.valueOf(42), template.getParameter("i").getValue());
    template.getParameter("i").setValue(BigInteger.TEN);
    handler.exportToClipboard(tree, clipboard, TransferHandler.COPY);
    // Copying from the tree exports the parameter's value in its string form.
    assertEquals("10", clipboard.getData(DataFlavor.stringFlavor));
  }

  @Test
  void aBlobIsDroppedIntoABlobParameterAndCopiedOutAsBase64() throws Exception {
    JTree tree = treeSelecting(template.getParameter("x"));
    // BlobTransferable carries Base64 text that the handler decodes into the Blob parameter's
    // bytes; copying back gives the same Base64 under base64Flavor.
    assertTrue(handler.importData(tree, new ParameterTransferHandler.BlobTransferable("aGk=")));
    assertArrayEquals("hi".getBytes(), (byte[]) template.getParameter("x").getValue());
    handler.exportToClipboard(tree, clipboard, TransferHandler.COPY);
    assertEquals("aGk=", clipboard.getData(ParameterTransferHandler.base64Flavor));
  }

  @Test
  void theContentOfADroppedFileReplacesTheSelectedText() throws Exception {
    File file = new File(home, "value.txt");
    Files.writeString(file.toPath(), "1000");
    JTextField field = new JTextField("n=42");
    field.select(2, 4);
    // The content of the file, 1000, replaces the selected 42, not the file name.
    assertTrue(handler.importData(field, only(DataFlavor.javaFileListFlavor, List.of(file))));
    assertEquals("n=1000", field.getText());
  }

  @Test
  void aDropOntoTheDraggedTextItselfChangesNothing() {
    JTextField field = new JTextField("abcdef");
    field.select(1, 4);
    Transferable dragged = handler.createTransferable(field);
    // The caret is moved inside the dragged range 1 to 4, so the drop lands on its own source; the
    // import reports true, yet neither it nor exportDone with MOVE alters the text.
    field.setCaretPosition(2);
    assertTrue(handler.importData(field, dragged));
    handler.exportDone(field, dragged, TransferHandler.MOVE);
    assertEquals("abcdef", field.getText());
  }

  @Test
  void anUnsupportedFlavourIsNotImported() {
    Transferable image = only(DataFlavor.imageFlavor, null);
    JTextField field = new JTextField("kept");
    assertFalse(handler.canImport(field, image.getTransferDataFlavors()));
    assertFalse(handler.importData(field, image));
    // Neither a text field nor a tree parameter accepts the image flavour, and both keep their
    // values.
    assertFalse(handler.importData(treeSelecting(template.getParameter("i")), image));
    assertEquals("kept", field.getText());
    assertEquals(BigInteger.ONE, template.getParameter("i").getValue());
  }
}
