package ch.e2e.builder.trace.testcase;

import ch.e2e.builder.base.io.UniqueIdService;
import ch.e2e.io.FileUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Abstract base class for the root node of the synchronous testcase tree.
 *
 */
public abstract class AbstractSynchronousTestcaseRoot extends TestcaseRoot {
	/**
	 * Creates a new instance of this class.
	 *
	 * @param name
	 *            The name of the root.
	 */
	protected AbstractSynchronousTestcaseRoot(String name) {
		super(name);
	}

	/**
	 * Returns a new WSDL folder instances for this root.
	 *
	 * @param name
	 *            The folder name.
	 * @param home
	 *            The WSDL folder instance home directory.
	 * @param idFile
	 *            The synchronous ID file.
	 * @return The new AbstractWSDLFolder instance.
	 */
	abstract public AbstractWSDLFolder getWSDLFolder(String name, File home, File idFile);

	/**
	 * Creates a new AbstractWSDLFolder instance for this root.
	 * <p>
	 * Call this method while creating a new WSDL folder instance.
	 *
	 * @param name
	 *            The name of the new folder.
	 * @return The new instances of type AbstractWSDLFolder.
	 */
	public AbstractWSDLFolder createWSDLFolder(String name) {
		// The directory is named by createId; the given name is only passed on to getWSDLFolder.
		final File home = new File(getHome(), createId(name, getHome()));
		final AbstractWSDLFolder newFolder = getWSDLFolder(name, home, new File(home, TestcaseConstants.SYNCHRONOUS_ID_FILE));
		add(newFolder);
		return newFolder;
	}

	/**
	 * Returns all folder names.
	 *
	 * @return The list with folder names.
	 */
	abstract public ArrayList<String> getAllExistingWsdlFolder();

	/**
	 * Creates for each of the WSDL folders a new ID.
	 * <p>
	 * The WSDL folders keep the testcases, therefore the new ID is mapped with the old ID. The
	 * mapped entries are written to the given file.
	 *
	 * @param wsdlIds
	 *            The file where the managed IDs should be written in.
	 */
	protected void createWSDLFolderIds(File wsdlIds) {
		final HashMap<String, String> ids = new HashMap<>();
		final File[] wsdlFolders = FileUtilities.getAllDirectories(getHome());
		for (File wsdlFolder : wsdlFolders) {
			File idFile = new File(wsdlFolder, TestcaseConstants.SYNCHRONOUS_ID_FILE);
			// Only subdirectories holding the synchronous ID file are treated as WSDL folders.
			if (idFile.exists()) {
				final String name = wsdlFolder.getName();

				// Create new ID.
				final String id = findNewId(name, ids);
				final File newWsdlFolder = new File(wsdlFolder.getParentFile(), id);
				// On success, the folder and its ID file are taken from the renamed directory. On
				// failure, the old name is kept and recorded as mapping to itself.
				if (wsdlFolder.renameTo(newWsdlFolder)) {
					idFile = new File(newWsdlFolder, TestcaseConstants.SYNCHRONOUS_ID_FILE);
					wsdlFolder = newWsdlFolder;
				} else
					// Keep old ID.
					ids.put(name, name);

				final AbstractWSDLFolder newFolder = getWSDLFolder(name, wsdlFolder, idFile);
				// An empty folder stays out of the tree, but its directory has already been
				// renamed.
				if (newFolder.getChildCount() == 0)
					// Empty folders are not added.
					System.out.println("The WSDL folder " + name + " is empty.");
				else
					add(newFolder);
			}
		}

		// The map is written even when it is empty.
		UniqueIdService.saveIds(ids, wsdlIds);
	}
}
