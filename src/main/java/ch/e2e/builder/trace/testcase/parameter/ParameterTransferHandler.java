package ch.e2e.builder.trace.testcase.parameter;

import ch.e2e.builder.trace.testcase.TestcaseParameter;
import ch.e2e.io.Base64Tools;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.tree.TreePath;

/**
 * The Class ParameterTransferHandler.
 */
public class ParameterTransferHandler extends TransferHandler {

	/** The blob flavor. */
	public static final DataFlavor blobFlavor = new DataFlavor("application/binary;class=\"[B\"", "blob");

	/** The base64 flavor. */
	public static final DataFlavor base64Flavor = new DataFlavor("application/base64;class=" + String.class.getName(),
	        "base64 encoded blob");

	/**
	 * These fields remember the last text-component drag, so that a drop onto its own selection
	 * and the removal after a MOVE can be handled.
	 */
	private JTextComponent source;
	private Position startPosition;
	private Position endPosition;
	/**
	 * Set to true on each text export. importData clears it when the drop lands inside the dragged
	 * selection.
	 */
	boolean shouldRemove;

	private TestcaseParameter parameter;

	/**
	 * Instantiates a new parameter transfer handler.
	 * 
	 * @param parameter
	 *            the parameter
	 */
	public ParameterTransferHandler(SimpleTypeParameter parameter) {
		this.parameter = parameter;
	}

	/**
	 * Instantiates a new parameter transfer handler.
	 */
	public ParameterTransferHandler() {
	}

	/**
	 * Sets the parameter.
	 * 
	 * @param parameter
	 *            the new parameter
	 */
	public void setParameter(TestcaseParameter parameter) {
		this.parameter = parameter;
	}

	@Override
	public boolean canImport(JComponent c, DataFlavor[] transferFlavors) {
		// Only trees and text components accept drops.
		return (c instanceof JTree || c instanceof JTextComponent)
		        && (hasStringFlavour(transferFlavors) || hasFileFlavour(transferFlavors)
		                || hasBlobFlavour(transferFlavors) || hasBase64Flavour(transferFlavors));
	}

	@Override
	public boolean importData(JComponent c, Transferable t) {
		boolean imported = false;

		try {

			// A parameter fixed on this handler takes precedence over whatever the component
			// shows.
			if (parameter != null) {
				imported = parameter.importData(t);
			} else if (c instanceof JTree) {
				TreePath path = ((JTree) c).getSelectionPath();
				// Transfer only works with exactly one selected tree node.
				if (path != null && ((JTree) c).getSelectionCount() == 1) {
					Object obj = path.getLastPathComponent();

					if (obj instanceof TestcaseParameter) {
						imported = ((TestcaseParameter) obj).importData(t);
					}
				}
			} else if (c instanceof JTextComponent) {
				if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
					JTextComponent textComp = (JTextComponent) c;
					@SuppressWarnings("unchecked")
					List<File> files = (List<File>) t.getTransferData(DataFlavor.javaFileListFlavor);
					// Only a single dropped file is read. Several files still report the import as
					// done without changing the text.
					if (files.size() == 1) {
						DataInputStream input = new DataInputStream(new FileInputStream(files.get(0)));
						// The size comes from available(). The bytes are turned into text with the
						// platform default charset.
						byte[] data = new byte[input.available()];
						input.readFully(data);
						input.close();
						textComp.replaceSelection(new String(data));
					}
					imported = true;
				} else if (t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
					JTextComponent textComp = (JTextComponent) c;

					// don't drop onto the selected text itself
					if (!textComp.equals(source) || (textComp.getCaretPosition() < startPosition.getOffset())
					        || (textComp.getCaretPosition() > endPosition.getOffset())) {
						String s = (String) t.getTransferData(DataFlavor.stringFlavor);
						textComp.replaceSelection(s);
					} else {
						// A drop inside the dragged text inserts nothing and also stops exportDone
						// from deleting it.
						shouldRemove = false;
					}
					imported = true;
				}
			}
		} catch (UnsupportedFlavorException e) {
			// Failures are printed, and the method reports false.
			System.out.println("importData: unsupported data flavor");
		} catch (IOException e) {
			System.out.println("importData: I/O exception");
		}

		return imported;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		Transferable t = null;

		if (parameter != null) {
			t = parameter.createTransferable();
		} else if (c instanceof JTree) {
			TreePath path = ((JTree) c).getSelectionPath();
			if (path != null && ((JTree) c).getSelectionCount() == 1) {
				Object obj = path.getLastPathComponent();

				if (obj instanceof TestcaseParameter) {
					t = ((TestcaseParameter) obj).createTransferable();
				}
			}
		} else if (c instanceof JTextComponent) {
			source = (JTextComponent) c;
			Document doc = source.getDocument();
			int start = source.getSelectionStart();
			int end = source.getSelectionEnd();
			String text = source.getSelectedText();

			if (start != end) {
				try {
					// Positions are used instead of ints so that text inserted before the
					// selection shifts both ends. For example, 3 characters typed ahead of 10..15
					// make the range 13..18.
					startPosition = doc.createPosition(start);
					endPosition = doc.createPosition(end);
				} catch (BadLocationException e) {
				}
			}

			shouldRemove = true;

			if (text != null && text.length() > 0) {
				t = new StringSelection(text);
			}
		}

		return t;
	}

	@Override
	protected void exportDone(JComponent c, Transferable data, int action) {
		// The text is removed only after a MOVE with a non-empty range that was not cancelled by a
		// self-drop.
		if ((c instanceof JTextComponent) && shouldRemove && (action == MOVE) && startPosition != null
		        && endPosition != null && (startPosition.getOffset() != endPosition.getOffset())) {
			JTextComponent textComp = (JTextComponent) c;
			try {
				textComp.getDocument().remove(startPosition.getOffset(),
				        endPosition.getOffset() - startPosition.getOffset());
			} catch (BadLocationException e) {
			}
		}
		// The source is cleared so that a later drop is not mistaken for a drop onto this drag's
		// own text.
		source = null;
	}

	@Override
	public int getSourceActions(JComponent c) {
		// Text components may copy or move. Trees only ever copy.
		return (c instanceof JTextComponent) ? TransferHandler.COPY_OR_MOVE : TransferHandler.COPY;
	}

	private boolean hasBlobFlavour(DataFlavor[] transferFlavors) {
		return Arrays.asList(transferFlavors).contains(blobFlavor);
	}

	private boolean hasBase64Flavour(DataFlavor[] transferFlavors) {
		return Arrays.asList(transferFlavors).contains(base64Flavor);
	}

	private boolean hasStringFlavour(DataFlavor[] transferFlavors) {
		return Arrays.asList(transferFlavors).contains(DataFlavor.stringFlavor);
	}

	private boolean hasFileFlavour(DataFlavor[] transferFlavors) {
		return Arrays.asList(transferFlavors).contains(DataFlavor.javaFileListFlavor);
	}

	/**
	 * A transferable holding blob data as a byte array, offered as raw bytes, as base64 encoded text or as plain
	 * text. <br>
	 * This transferable is used to transfer blob data from and to the clipboard.
	 */
	public static class BlobTransferable implements Transferable, ClipboardOwner {

		/**
		 * Flavors are listed in order of preference: raw bytes, base64 text, then plain text.
		 */
		private static final DataFlavor[] flavors = { blobFlavor, base64Flavor, DataFlavor.stringFlavor };

		private byte[] data;

		/**
		 * Constructor for creating a blob transferable from a base64 encoded String
		 * 
		 * @param base64Data
		 *            a base64 encoded String
		 */
		public BlobTransferable(String base64Data) {
			this(base64Data, true);
		}

		/**
		 * Constructor for a creating a blob transferable from a string along with a boolean indicating if the data
		 * String is base64 encoded<br>
		 * If the data is not a base64 encoded String, its bytes in the default charset are used as the data.
		 * 
		 * @param data
		 *            the String representation of the data
		 * @param base64Encoded
		 *            a boolean indicating if the String is base64 encoded or not
		 */
		public BlobTransferable(String data, boolean base64Encoded) {

			try {
				// Non-base64 input is stored as its bytes in the platform default charset.
				this.data = (base64Encoded) ? Base64Tools.decodeToBytes(data) : data.getBytes(Charset.defaultCharset()
				        .name());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Constructor for creating a blob transferable of a byte array
		 * 
		 * @param data
		 *            a byte array to transfer
		 */
		public BlobTransferable(byte[] data) {
			this.data = data;
		}

		@Override
		public DataFlavor[] getTransferDataFlavors() {
			// A clone is returned so callers cannot alter the shared static array.
			return flavors.clone();
		}

		@Override
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return Arrays.asList(flavors).contains(flavor);
		}

		@Override
		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
			if (blobFlavor.equals(flavor)) {
				return data;
			} else if (base64Flavor.equals(flavor)) {
				return Base64Tools.encodeToStringChunked(data);
			} else if (DataFlavor.stringFlavor.equals(flavor)) {
				// Plain text decodes the bytes with the platform default charset.
				return new String(data);
			}
			throw new UnsupportedFlavorException(flavor);
		}

		@Override
		public void lostOwnership(Clipboard clipboard, Transferable contents) {
		}

	}
}
