package ch.e2e.builder.trace.testcase;

import ch.e2e.builder.trace.testcase.request.Request;
import ch.e2e.builder.trace.testcase.uml.InspectionObject;
import ch.e2e.builder.trace.testcase.uml.UmlObject;
import ch.e2e.builder.trace.testcase.uml.UmlTree;
import ch.e2e.builder.trace.tools.ActionScriptHelper;
import ch.e2e.dom.DomUtilities;
import ch.e2e.io.FileUtilities;
import ch.e2e.io.FilesNotDeletedException;
import ch.e2e.transformer.TransformerLoadException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Repräsentiert einen gescheiterten, abgebrochenen bzw. nicht ausgeführten Testfall
 */
public abstract class Testcase extends TestcaseContainer {
	protected static final String ENCODING;
	static {
		ENCODING = "UTF-8";
	}


	/**
	 * The home directory of dieses testcases.
	 */
	protected File home;

	/**
	 * The UML call tree for this testcase.
	 */
	private UmlTree umlTree;

	/**
	 * Main configuration object.
	 */
	protected TraceSettings traceSettings;

	/**
	 * The description for a testcase object.
	 */
	protected String description;

	/**
	 * The status of the testcase, e.g. success, error.
	 */
	protected int status;
	
	/**
	 * The date of the last execution.
	 */
	protected long lastRunDate;

	/**
	 * The testcase's request log file
	 */
	protected LogFile requestLog;

	/**
	 * The testcase's response log file
	 */
	protected LogFile responseLog;

	/**
	 * The testcase's watches
	 */
	protected WatchList watches = new WatchList();
	
	/**
	 * The testcase's response watches
	 */
	protected ArrayList<Object> responseWatches;

	/**
	 * The timeout
	 */
	private int timeout = TestcaseConstants.TESTCASE_REQUEST_TIMEOUT_DEFAULT;

	/**
	 * The folder that contains all logs that are obtained by a 
	 * testcase run
	 */
	private File traceFolder;

	/**
	 * Constructor
	 *
	 * @param name the name of the testcase
	 * @param home the folder of the testcase
	 * @param type the initial type of the testcase
	 */
	public Testcase(String name, File home, int type) {
		super(name, type);
		// home must be set before the log files and clearGraphFolder run, because clearGraphFolder
		// builds its path from it.
		this.home = home;
		requestLog = new RequestLogFile(this);
		responseLog = new ResponseLogFile(this);
		clearGraphFolder();
	}

	public long getRunDate(){
		return lastRunDate;	
	}

	public Object getChild(int index) {
		int offset = 0;
		
		if(requestLog.exists()) {
			offset++;
		}
		
		if(responseLog.exists()) {
			offset++;
		}
		
		Object result;
		
		// Children are ordered as request log, response log, then the UML tree's children. Logs
		// count only if their files exist now, so indices can shift between calls. E.g. with only
		// the response log present, index 0 is the response log and index 1 is UML child 0 (offset
		// 1).
		switch(index) {
			case 0 : if(requestLog.exists()) {
						 result = requestLog;
					 } else if(responseLog.exists()) {
						 result = responseLog;
					 } else {
						 result = (umlTree == null ? null : umlTree.getChild(0));
					 }
					 break;
			case 1 : if(requestLog.exists()) {
						 if(responseLog.exists()) {
							 result = responseLog;
						 } else {
							 result = (umlTree == null ? null : umlTree.getChild(index - offset));
						 }
					 } else {
						 result = (umlTree == null ? null : umlTree.getChild(index - offset));
					 }
					 break;
			default : result = (umlTree == null ? null : umlTree.getChild(index - offset));
					  break;
		}
		
		return result;
	}

	/**
	 * Must stay in step with getChild: one slot per existing log file plus the UML tree's
	 * children.
	 */
	public int getChildCount() {
		int count = 0;
		
		if(requestLog.exists()) {
			count++;
		}
		
		if(responseLog.exists()) {
			count++;
		}
		
		if(umlTree != null) {
			count += umlTree.getChildCount();
		}
		return count;
	}
	
	public int getIndexOfChild(Object child) {
		return 0;
	}

	public abstract boolean isLeaf();

	/**
	 * Saves the Request information for this testcase container node
	 */
	public abstract void saveRequest();

	/**
	 * Access the Request that represents the payload for a testcase scenario.
	 */
	public abstract Request getRequest() throws IOException, SAXException, ParserConfigurationException;

	public abstract String getRequestData() throws IOException;

	/**
	 * Determines when the Request was last modified in the user's request.xml file.
	 */
	public abstract long requestLastModified();

	/**
	 * Determines when the testcase's response was last modified in the user's response.xml file.
	 */
	public abstract long responseLastModified();

	/**
	 * Gets the response's SOAP body as a string.
	 */
	public abstract String getResponseData();

	/**
	 * Erzeugt eine Defaultkonfiguration für NT- bzw. SalStudio-Testfälle
	 */
	protected abstract void createDefaultProperties();

	public abstract boolean isRPCEncoding();

	public abstract String getLocation();

	public ZipFile getRepository() {
		return null;
	}
	
	public File getHome(){
		return home;
	}
	
	public void setHome(File newHome){
		// Assigned first so the rebuilt log file objects are created with the new home already in
		// place.
		home=newHome;
		requestLog = new RequestLogFile(this);
		responseLog = new ResponseLogFile(this);
	}
	
	public String getWsdlFolderPath(){
		return null;
	}

	public UmlTree getUmlTree() {
		return umlTree;
	}

	public void setUmlTree(UmlTree umlTree) {
		this.umlTree = umlTree;
		if(umlTree != null) {
			umlTree.setOwner(this);
		}
	}

	public TraceSettings getTraceSettings() {
		return traceSettings;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status){
		this.status = status;
	}

	public void setLastRunInfos(){
    	traceSettings.setLastRunInfos();
	}
	
	public void setName(String name) {
		traceFolder = null;
		super.setName(name);
	}

	/**
	 * The trace folder is cached until setName clears it, since its path depends on the name.
	 */
	public File getTraceFolder() {
		if(traceFolder == null) {
			traceFolder = new File(home, ".$" + getName() + TestcaseConstants.EXTENSION_TRACE);
			
			// If the ".$" folder is missing but one without that prefix exists, it is renamed. A
			// failed rename is only printed, and the ".$" path is still cached and returned.
			if(!traceFolder.exists()) {
				File oldTraceFolder = new File(home, getName() + TestcaseConstants.EXTENSION_TRACE);
				
				if(oldTraceFolder.exists()) {
					if(!oldTraceFolder.renameTo(traceFolder)) {
						System.out.println("Could not rename " + oldTraceFolder + " to " + traceFolder);
					}
				}
			}
		}
		
		return traceFolder;
	}

	public void setTraceFolder(File traceFolder) {
		this.traceFolder = traceFolder;

		requestLog.renameTo(traceFolder);
		responseLog.renameTo(traceFolder);
	}

	public File getGraphFolder() {
		return new File(home, ".$" + getName() + TestcaseConstants.EXTENSION_GRAPH);
	}

	public File getResponseFile() {
		return new File(getTraceFolder(), "response");
	}

	public File getIOFile() {
		return new File(getTraceFolder(), ".io");
	}

	public int getType() {
		return getStatus();
	}

	/**
	 * Returns the contents of the testcase's response.log file
	 *
	 * @return the content of the testcase's log file
	 */
	public String getResponseLogData() {
		String result = null;

		try {
			StringWriter out = new StringWriter();
			FileUtilities.copy(new FileReader(responseLog.getLogFile()), out);
			result = out.toString();
		} catch(IOException e) {
			logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
			logger.throwing(getClass().getName(), "getResponseLogData", e);
		}

		return result;
	}

	/**
	 * Provides access to the testcase's request log file object.
	 *
	 * @return the request log file
	 */
	public LogFile getRequestLog() {
		return requestLog;
	}

	/**
	 * Provides access to the testcase's response log file object.
	 *
	 * @return the response log file
	 */
	public LogFile getResponseLog() {
		return responseLog;
	}

	protected Reader read(File file) throws FileNotFoundException, UnsupportedEncodingException {
        // UTF-8 is fixed here so reading does not depend on the platform's default charset.
        return new BufferedReader(new InputStreamReader(new FileInputStream(file), ENCODING));
    }

	protected Writer write(File file) throws FileNotFoundException, UnsupportedEncodingException {
        // Writes with the same fixed charset that read uses.
        return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), ENCODING));
    }
    
    /**
     * Built lazily and cached until clearResultObjects resets it to null. The list mixes marker
     * strings and TestcaseWatch objects and is never empty on return: a missing response file or a
     * response without values adds a marker key.
     */
    public ArrayList getResponseWatches() {
    	if(responseWatches == null) {
    		responseWatches = new ArrayList<Object>();
    		
    		File responseFile = getResponseFile();
    		
    		if(responseFile.exists()) {
    			try {    				
	    			Document responseDocument = DomUtilities.parse(responseFile, false, false);
	
		    		String uri = getRequest().getNamespacesManager().getSoapEnvelopeNamespaceUri();
	
	    			//  Obtain the first child element of the SOAP Body element.
	    			NodeList responses = responseDocument.getElementsByTagNameNS(uri, "Body");
	    			
	    			// Only a response with exactly one SOAP Body is read; the first element child
	    			// of that Body supplies the watches, and text nodes before it are skipped.
	    			if(responses != null && responses.getLength() == 1) {
	    				Element body = (Element)responses.item(0);
	    				NodeList childNodes = body.getChildNodes();
	
		    			Element responseElement = null;
		    			int length = childNodes.getLength();
		    			
		    			for(int i = 0; i < length && responseElement == null; i++) {
		    				Node child = childNodes.item(i);
		    				
		    				if(child instanceof Element) {
		    					responseElement = (Element)child;
		    				}
		    			}
	
		    			// Extract the watch IDs from the response element
		    			if(responseElement != null) {
		    				appendResponseWatches(responseElement, responseWatches);
		    			}
	    			}
	    		} catch(Exception e) {
	    			logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
					logger.throwing(getClass().getName(), "getResponseWatches", e);
	    		}
    		} else {
    			responseWatches.add("testcase.no.response.exists");
    		}

    		if(responseWatches.size() == 0) {
    			responseWatches.add("testcase.no.response.values.found");    			
    		}
    	}
    	
    	return responseWatches;
    }

	/**
	 * Extracts the watch IDs from the given response element and stores
	 * them in the provided responseWatches instance.
	 *
	 * @param responseElement the element to search responses for
	 */
	protected void appendResponseWatches(Element responseElement, ArrayList<Object> responseWatches) {
   		NodeList children = responseElement.getChildNodes();
   		int length = children.getLength();

   		for(int i = 0; i < length; i++) {
   			Node child = children.item(i);

   			// Each element child that has content adds one watch, whose id is its first child's
   			// value trimmed, e.g. <a> w1 </a> gives "w1".
   			if(child instanceof Element && child.hasChildNodes()) {
   				String id = child.getFirstChild().getNodeValue().trim();

   				responseWatches.add(new TestcaseWatch(id, getIOFile(), null));
   			}
   		}
   	}
   	
	/**
	 * Adds a TestcaseWatch with the given ID to the watches vector.
	 *
	 * @param url identifies the file, and the watch id to add
	 * @return the result, indicating whether there was already a
	 * 	watch with the provided ID or not, or null if the URL holds no watch id
	 */
	public AddWatchResult addWatch(URL url, String diagramName) throws FlowNotInspectedException {
		// The first "&" parameter is split on "?" and then "=". For the query "id=w1?flow=f1" the
		// id is "w1" and the flow is "f1".
		String query = url.getQuery(); // watch?id=value
		String [] parameterList = query.split("&");
		String [] parameter = parameterList[0].split("\\?");
		String [] firstParameter = parameter[0].split("=");
		TestcaseWatch watch;
		AddWatchResult result = null;
		
		if(firstParameter.length > 1) {  // watch?id=value
			String id = firstParameter[1];
			// If a watch with this id already exists it is reused and reported as not new.
			watch = (TestcaseWatch)watches.get(id);
			if(watch == null) {
				watch = new TestcaseWatch(id, getIOFile(), diagramName);
				// A dynamic condition is an empty watch with a flow parameter. It is added only
				// when that flow is inspected; otherwise the exception is thrown and nothing is
				// added.
				if(watch.isEmpty() && parameter.length > 1) { // dynamic condition
					// add watch if the "flow" parameter is on the whitelist
					String flow = parameter[1].split("=")[1];
					if (traceSettings.containsInspectedElement(flow)) {
						watches.addParameter(id, watch);
					}
					else {
						throw new FlowNotInspectedException(flow);
					}
				} else {	// value found or static condition
					watches.addParameter(id, watch);
				}
					
				result = new AddWatchResult(watch, true);
			} else {
				result = new AddWatchResult(watch, false);
			}
		} else {
			// Without an id value no watch is added and null is returned.
			logger.info("Couldn't find watch for URL '" + url + "' in diagram '" + diagramName + "'.");
		}

		return result;
	}

	/**
	 * Deletes the testcase's watches vector.
	 */
	public void removeAllWatches() {
		watches.clear();
	}

	/**
	 * Removes the given watch from the watches vector.
	 *
	 * @param watch the watch to remove.
	 */
	public void removeWatch(TestcaseWatch watch) {
		watches.remove(watch);
	}
	
	/**
	 * Finds the watch with the given index.
	 * 
	 * @param index the index of the watch to return
	 * @return the testcase watch with the given index, or null if 
	 * 	no such watch exists
	 */
	public TestcaseParameter getWatch(int index) {
		return watches.get(index);
	}

	/**
	 * Finds the index of the given watch.
	 * 
	 * @param watch the watch to find the index for
	 * @return the index of the watch with the given id, or
	 * 	-1 if no such watch exists
	 */
	public int indexOfWatch(TestcaseWatch watch) {
		return watches.indexOf(watch);
	}

	/**
	 * The size of the testcase's watches vector.
	 */
	public int getWatchesCount() {
		return watches.size();
	}

	/**
	 * Deletes all files associated with a testcase
	 *
	 * @exception FilesNotDeletedException thrown, if some files could not be deleted
	 */
	public void delete() throws FilesNotDeletedException {
		// Delete request and response files and the testcase file inside the testcase folder
		List<File> undeletedFiles = new ArrayList<File>();
		// Only plain files whose name without its last extension equals the testcase name are
		// removed here.
		File[] filesToDelete = FileUtilities.getFileList(home, new TestcaseFilesFileFilter());
		
		for(File file : filesToDelete) {
			if(!file.delete()) {
				undeletedFiles.add(file);
				logger.info("Couldn't delete file '" + file.getPath() + "'");
			}
		}
		
		// Delete graph and trace files inside the testcase folder
		try {
			// Failures from both steps are gathered so one exception reports every file that could
			// not be deleted.
			clearResultObjects();
		} catch(FilesNotDeletedException e) {
			undeletedFiles.addAll(e.getFiles());
		}
		
		// Runs even when some deletions failed, before the exception is thrown.
		clear();
		
		if(!undeletedFiles.isEmpty()){
			throw new FilesNotDeletedException(undeletedFiles);
		}
	}

	/**
	 * Removes all data that is stored in the base directory
	 */
	public void clear() {
		removeInspectionListeners();
		umlTree = null;
	}

	/**
	 * The hashcode is used to improve the equality check
	 *
	 * @return a hashcode of this object
	 */
	public int hashCode() {
		// Derived from home and name, like equals. Changing either while the testcase sits in a
		// hash-based collection makes it unfindable there.
		return getTestcaseFile().hashCode();
	}

	/**
	 * Performs a quick equality check, since it is very unlikely that two
	 * testcases of different flows (and therefore different paths) are equal.
	 * If they have the same path, they must be equal.
	 *
	 * @param obj the object to check
	 * @return true, if the given object represents a testcase with the same path,
	 * 	false otherwise
	 */
	public boolean equals(Object obj) {
		return (obj instanceof Testcase && getTestcaseFile().equals(((Testcase)obj).getTestcaseFile()));
	}

	/**
	 * Used for identity only; e.g. home "/t" and name "x" give "/t/x" plus EXTENSION_TESTCASE.
	 */
	private File getTestcaseFile() {
		return new File(home, getName() + TestcaseConstants.EXTENSION_TESTCASE);
	}
	
	/**
	 * Deletes the uml tree, the watches, the response watches, the testcase's 
	 * graph directory and the testcase's trace directory.
	 *	 
	 * @exception FilesNotDeletedException thrown, if some files could not be deleted
	 */
	public void clearResultObjects() throws FilesNotDeletedException {		
		//	Delete all test case related objects and folders
		watches.clear();
		
		// Set back to null so the next getResponseWatches call reads the response again.
		if(responseWatches != null) {
			responseWatches.clear();
			responseWatches = null;
		}
		
		removeInspectionListeners();
		umlTree = null;
		
		//gc sollte vor dem Löschen kommen, da die Dateien sonst unter Umständen nicht 
		//gelöscht werden können
		System.gc();
		
		List<File> undeletedFiles = new ArrayList<File>();
		
		// Delete all related files in the graph folder
		File folder = getGraphFolder();
		
		if(folder.exists()) {
			try {
				FileUtilities.deleteDirectory(folder);
			} catch(FilesNotDeletedException e) {				
				undeletedFiles.addAll(e.getFiles());
				logger.warning(e.getLocalizedMessage());
			}
		}
		
		// Delete trace folder
		folder = getTraceFolder();
		
		if(folder.exists()) {
			try {
				FileUtilities.deleteDirectory(folder);
			} catch(FilesNotDeletedException e) {
				undeletedFiles.addAll(e.getFiles());
				logger.warning(e.getLocalizedMessage());
			}
		}

		// The status and run date are reset even when some files remain; the exception follows.
		status = TestcaseConstants.TESTCASE_TYPE_TESTCASE_UNKNOWN;
		lastRunDate = -1;
		
		if(!undeletedFiles.isEmpty()) {
			throw new FilesNotDeletedException(undeletedFiles);
		}
	}
	
	/**
	 * Returns true if a new uml tree could be deserialized, or false
	 * if not.
	 * 
	 * @return true if a new uml tree could be deserialized, otherwise
	 * 	   false
	 */
	public abstract boolean loadUmlTreeFromDisk();

	/**
	 * Removes the local mouse event listener from all inspection objects.
	 */
	public void removeInspectionListeners() {
		if(umlTree != null) {
			removeInspectionListeners(umlTree);
		}
	}
	
	protected void removeInspectionListeners(UmlObject parent) {
		int length = parent.getChildCount();
		
		for(int i = 0; i < length; i++) {
			UmlObject child = (UmlObject)parent.getChild(i);
			
			if (child instanceof InspectionObject) {
				((InspectionObject)child).clearInspectionListener();
			}

			// Depth-first over the whole tree; every child must be a UmlObject.
			removeInspectionListeners(child);
		}
	} 	

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public String getActionScript(String scriptId) {
		String script = null;
		
		try {
			// Returns null when the script cannot be resolved; the failure is only logged.
			script = new ActionScriptHelper(getIOFile()).resolveActionScriptIOFromId(scriptId);
		} catch(IOException e) {
			logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
			logger.throwing(getClass().getName(), "getActionScript", e);
		} catch(TransformerException e) {
			logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
			logger.throwing(getClass().getName(), "getActionScript", e);
		} catch(TransformerLoadException e) {
			logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
			logger.throwing(getClass().getName(), "getActionScript", e);
		}

		return script;
	}

	/**
	 * Removes all files from the testcase's graph folder.
	 */
	private void clearGraphFolder() {
		// Called from the constructor, so stale graph files are removed whenever a testcase object
		// is created. Errors are printed, not thrown.
		File graphFolder = getGraphFolder();
		
		if(graphFolder.exists()) {
			try {
				FileUtilities.deleteAllFiles(graphFolder);
			} catch(IOException e) {
				System.err.println(e.getMessage());
			}
		}
	}

	/**
	 * Determines whether a file 'belongs' to this testcase, or should be
	 * deleted when the testcase is deleted.
	 */
	
	protected class TestcaseFilesFileFilter implements FileFilter {
	public boolean accept(File file) {
			// Directories are never accepted.
			boolean accepted = !file.isDirectory();
			
			if(accepted) {
				String name = file.getName();
				int index = name.lastIndexOf('.');
	
				// Only the last extension is cut. For name "order", both "order.xml" and "order"
				// match, but "order.req.xml" does not, since its base is "order.req".
				if(index != -1) {
					name = name.substring(0, index);
				}
	
				accepted = name.equals(getName());
			}
			
			return accepted;
		}
	}
}
