package ch.e2e.builder.trace.testcase;

import ch.e2e.builder.base.io.UniqueIdService;
import ch.e2e.builder.base.io.WrongIDFileVersionException;
import ch.e2e.builder.base.project.E2EBuilderProject;
import ch.e2e.builder.trace.tools.TraceTools;
import ch.e2e.io.FilesNotDeletedException;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.Map;

/**
 * The <code>TestcaseRoot</code> objects represent the root of a testcase
 * hierarchy.
 *
 */
public abstract class TestcaseRoot extends TestcaseContainer implements
		Logging {
	/**
	 * A filter which accepts xml files.
	 */
	protected static XmlFileFilter xmlFileFitler = new XmlFileFilter();

	/**
	 * A filter which accepts testcase properties files.
	 */
	protected static TestcasePropertiesFilter testcasePropertiesFilter = new TestcasePropertiesFilter();
	/**
	 * The location of the directory which contains the testcases.
	 */
	private File home;

	/**
	 * Constructor: TestcaseRoot, named "ROOT".
	 */
	public TestcaseRoot() {
		this("ROOT");
	}

	/**
	 * Constructor: TestcaseRoot
	 * 
	 * @param name
	 *            the name of this testcase root.
	 */
	public TestcaseRoot(String name) {
		super(name, TestcaseConstants.TESTCASE_TYPE_ROOT);
	}

	/**
	 * Loads the WSDL folder ids stored in the home directory.
	 * 
	 * @return the stored ids, or an empty map if none can be read.
	 */
	public Map<String, String> getWSDLFolderIds() {
		// home is null until setHome or projectOpened; new File(null, name) then resolves the id
		// file against the working directory.
		File wsdlIds = new File(home, TestcaseConstants.WSDL_FOLDER_ID_FILE);
		Map<String, String> ids;
		if (wsdlIds.exists()) {
			try {
				ids = UniqueIdService.loadUniqueIds(wsdlIds);
			} catch (WrongIDFileVersionException e) {
				// A file with an unsupported version is read as empty, so the next save replaces
				// its entries.
				ids = new HashMap<String, String>();
			}
		} else {
			ids = new HashMap<String, String>();
		}
		return ids;
	}

	public void saveWSDLFolderIds(Map<String, String> ids) {
		UniqueIdService
				.saveIds(ids, new File(home, TestcaseConstants.WSDL_FOLDER_ID_FILE));
	}

	/**
	 * Create a new Id for the given name. The new id is added to the ids
	 * stored in the given directory.
	 * 
	 * @param name
	 *            the name to create an id for.
	 * @param home
	 *            the directory containing the id file.
	 * @return the new id.
	 */
	public String createId(String name, File home) {
		
		// Uses the home passed in, not this root's home, so ids can be created for another
		// directory.
		File wsdlIds = new File(home, TestcaseConstants.WSDL_FOLDER_ID_FILE);
		Map<String, String> ids;
		if (wsdlIds.exists()) {
			try {
				ids = UniqueIdService.loadUniqueIds(wsdlIds);
			} catch (WrongIDFileVersionException e) {
				ids = new HashMap<String, String>();
			}
		} else {
			ids = new HashMap<String, String>();
		}
		String id = findNewId(name, ids);
		// Saved after findNewId so the file keeps whatever createUniqueId recorded in the map.
		UniqueIdService.saveIds(ids, wsdlIds);
		return id;
	}

	/**
	 * Creates a unique id for the given name within the given ids.
	 * 
	 * @param name
	 *            the name to create an id for.
	 * @param ids
	 *            the known ids.
	 * @return the new id.
	 */
	public String findNewId(String name, Map<String, String> ids) {
		return UniqueIdService.createUniqueId(name,
				TraceTools.createPrefix(name), ids);
	}

	/**
	 * Is called whenever the name of the testcase root directory is changed.
	 * 
	 * @param project
	 *            the project this testcase root belongs to.
	 */
	public abstract void projectChanged(E2EBuilderProject project);

	/**
	 * Returns this object's home directory. The method may return null if this
	 * testcase root object doesn't belong to any project.
	 * 
	 * @return the home directory or null if no project is available.
	 */
	public File getHome() {
		return home;
	}

	/**
	 * Sets this object's home directory.
	 * 
	 * @param home
	 *            the new home directory.
	 */
	public void setHome(File home) {
		this.home = home;
	}

	/***************************************************************************
	 * Overwritten from TestcaseObject
	 **************************************************************************/

	/**
	 * Deletes the given child from the hierarchy (called by the child itself)
	 * 
	 * @param child
	 *            the child to remove from the hierarchy.
	 * @throws FilesNotDeletedException
	 *             if files could not be deleted
	 */
	public void delete(TestcaseObject child) throws FilesNotDeletedException {
		// The child leaves the children map before its files are deleted. If delete throws, it is
		// gone from the hierarchy but its WSDL folder id stays in the file.
		getChildren().remove(child.getName());
		child.delete();
		Map<String,String> ids = getWSDLFolderIds();
		ids.remove(child.getName());
		saveWSDLFolderIds(ids);
	}

	/**
	 * Returns the hash code for this object: this object bases its hash code on
	 * the home directory.
	 * 
	 * @return the hash code for this object.
	 */
	public int hashCode() {
		// Equal roots always have equal non-null homes, so their hashes agree. The hash changes
		// when home is set, so don't change home while the root is in a hashed collection.
		return home == null ? super.hashCode() : home.hashCode();
	}

	/**
	 * Compares this <tt>TestcaseRoot</tt> object with the specified
	 * <code>obj</code> object for equality. Two roots are considered to be
	 * equal if they reside in the same directory; a root without a directory
	 * equals only itself. Otherwise this method returns <code>false</code>.
	 * 
	 * @param obj
	 *            the object with which to compare.
	 * @return <code>true</code> if this object is the same as <code>obj</code>
	 *         ; <code>false</code> otherwise.
	 */
	public boolean equals(Object obj) {
		// Identity is the default, so a root without home equals only itself, and null is never
		// equal.
		boolean result = obj == this;
		if (obj != null && obj instanceof TestcaseRoot && this.home != null
				&& ((TestcaseRoot) obj).home != null) {
			result = this.home.equals(((TestcaseRoot) obj).home);
		}
		return result;
	}

	/**
	 * Notifies this object that the underlying project was opened. The home
	 * directory is set to the project's testcase directory.
	 * 
	 * @param project
	 *            the opened project.
	 */
	public final void projectOpened(E2EBuilderProject project) {
		// home is set before projectChanged so subclasses already see the new testcase directory.
		this.home = new File(project.getProjectHome(), TestcaseConstants.TESTCASE_FOLDER);
		projectChanged(project);
	}

	/***************************************************************************
	 * XML file filter
	 **************************************************************************/

	private static class XmlFileFilter implements FileFilter {
		/**
		 * Constructor: XmlFileFilter
		 */
		public XmlFileFilter() {
		}

		/*
		 * Method declared on FileFilter.
		 */
		public boolean accept(File pathname) {
			return pathname.getName().endsWith(TestcaseConstants.EXTENSION_XML);
		}
	}

	/***************************************************************************
	 * Testcase properties filter
	 **************************************************************************/

	private static class TestcasePropertiesFilter implements FileFilter {
		/**
		 * Constructor: TestcasePropertiesFilter
		 */
		public TestcasePropertiesFilter() {
		}

		/*
		 * Method declared on FileFilter.
		 */
		public boolean accept(File pathname) {
			// Exact name match: only files named testcase.properties pass, in any directory.
			return pathname.getName().equals("testcase.properties");
		}
	}

}
