package ch.e2e.builder.trace.testcase;

import ch.e2e.builder.base.message.SendErrorEvent;
import ch.e2e.builder.trace.testcase.request.Request;
import ch.e2e.builder.trace.testcase.response.AbstractResponseParser;
import ch.e2e.builder.trace.testcase.response.TraceContainer;
import ch.e2e.event.EventController;
import ch.e2e.io.FileUtilities;
import ch.e2e.io.FilesNotDeletedException;
import ch.e2e.resource.Properties;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * An asynchronous testcase within a test project. Stores its properties on disk.
 * 
 */
public abstract class AbstractAsynchronousTestcase extends Testcase {
    /** All properties about this testcase. */
    private Properties properties;
    /** Script IDs for the guards of this testcase. */
    // key = guard ID, value = scripts ID
    private Map<String, String> guardScripts = new HashMap<String, String>();


    /**
     * Constructs a new testcase as a node in the testcase model tree. Also writes the properties
     * file for this testcase.
     * 
     * @param traceFolder The testcase directory on disk
     * @param status A status code
     */
    public AbstractAsynchronousTestcase(File traceFolder, int status) {
        // The testcase name is the folder name. For example, folder "login" gets the file "login"
        // + EXTENSION_TESTCASE inside that folder.
        super(traceFolder.getName(), traceFolder, status);
        setStatus(status);

        final File propertiesFile = new File(traceFolder, getName() + TestcaseConstants.EXTENSION_TESTCASE);
        properties = new Properties(propertiesFile);
        // The trace settings share this Properties object, so saveProperties writes both through
        // one file.
        traceSettings = new TraceSettings(properties);

        // Constructing a testcase writes its properties file to disk immediately.
        saveProperties();
    }


    /**
     * Gets the response parser for the concrete asynchronous testcase.
     * 
     * @return The response parser
     */
    protected abstract AbstractResponseParser getResponseParser();


    /**
     * Creates a new traceContainer for the concrete asynchronous testcase.
     * 
     * @return The trace container
     */
    protected abstract TraceContainer createTraceContainer();


    @Override
    public void setHome(File newHome) {
        // newHome is the new parent directory, and the testcase keeps its own folder name under
        // it. The properties path is updated afterwards, because it is derived from getHome().
        super.setHome(new File(newHome, home.getName()));
        properties.setPropertiesFile(new File(getHome(), properties.getPropertiesFile().getName()));

    }


    /**
     * Sets a trace response for that testcase and extracts all information from that response.
     * 
     * @param response The response document
     */
    public void setResponse(Document response) {
        // Any failure is logged and sent as a SendErrorEvent, not rethrown. If parsing fails, the
        // UML tree, last run date and properties are left unchanged.
        try {
            // Create the necessary directories (if necessary)
            getTraceFolder().mkdirs();

            // Extract the information about model and trace result
            AbstractResponseParser responseParser = getResponseParser();
            // A fresh trace container is created for each response.
            responseParser.parse(response, this, createTraceContainer());

            setUmlTree(responseParser.getUmlTree());
            lastRunDate = responseParser.getLastRunDate();

            saveProperties();
        } catch (Exception e) {
            logger.severe(
                "Caught a " + e.getClass().getName() + ": " + e.getMessage()
            );

            logger.throwing(
                getClass().getName(), "setResponse", e
            );

            EventController.fire(
                new SendErrorEvent(this, e.toString())
            );
        }
    }


    @Override
    public boolean isRPCEncoding() {
        return false;
    }


    @Override
    public void delete() throws FilesNotDeletedException {
        // Failures from both steps are collected, so the directory deletion is still attempted
        // when clearing results fails. One exception then lists every file left behind.
        final List<File> undeletedFiles = new ArrayList<File>();

        try {
            clearResultObjects();
        } catch (final FilesNotDeletedException e) {
            undeletedFiles.addAll(e.getFiles());
            logger.info(e.getLocalizedMessage());
        }

        clear();

        try {
            FileUtilities.deleteDirectory(home);
        } catch (final FilesNotDeletedException e) {
            undeletedFiles.addAll(e.getFiles());
            logger.warning(e.getLocalizedMessage());
        }

        if (!undeletedFiles.isEmpty()) {
            throw new FilesNotDeletedException(undeletedFiles);
        }
    }


    @Override
    public void saveRequest() {
        // Empty implementation. Not needed for an asynchronous testcase.
    }


    @Override
    public Request getRequest() {
        // Dummy implementation, always return null
        return null;
    }


    /**
     * Returns 0 because no request is stored for an asynchronous testcase.
     */
    @Override
    public long requestLastModified() {
        return 0;
    }


    @Override
    public String getRequestData() {
        return null;
    }


    @Override
    public long responseLastModified() {
        return 0;
    }


    /**
     * Returns an empty string, whereas getRequestData returns null.
     */
    @Override
    public String getResponseData() {
        return "";
    }


    @Override
    protected void createDefaultProperties() {
        // Empty implementation -> no default properties!
    }


    /**
     * Gets the scripts id for a given guard id in this testcase. If there is none for the given
     * guard, null is returned.
     * 
     * @param guardId The guard id
     * @return The scripts id or null
     */
    public String getGuardScript(String guardId) {
        return guardScripts.get(guardId);
    }


    /**
     * Adds a guard script for the given guard id in this testcase. The script id can be any value
     * that is useful to the caller.
     * 
     * @param guardId The guard id
     * @param scriptId The script id
     */
    public void addGuardScript(String guardId, String scriptId) {
        // A duplicate guard id replaces the earlier script id. The map is held only in memory and
        // is not written to the properties file.
        guardScripts.put(guardId, scriptId); // Replaces current value
    }


    /**
     * Sets a property to be written to the properties file on disk; overrides an existing value.
     * 
     * @param key The property key
     * @param value The property value
     */
    protected void setProperty(String key, String value) {
        // The value stays in memory until saveProperties is called.
        properties.setProperty(key, value);
    }


    /**
     * Saves the testcase properties to disk.
     */
    protected void saveProperties() {
        try {
            // Trace settings are written first. An IOException there skips writing the properties,
            // and it is reported rather than rethrown.
            traceSettings.write();
            properties.write(false);
        } catch (final IOException e) {
            logger.severe(
                "Caught a " + e.getClass().getName() + ": " + e.getMessage()
            );

            logger.throwing(
                getClass().getName(), "saveProperties", e
            );

            EventController.fire(
                new SendErrorEvent(this, e.toString())
            );
        }
    }


    @Override
    public boolean isLeaf() {
        // A testcase counts as a leaf only while it has no child nodes.
        return getChildCount() == 0;
    }


    /**
     * Gets the properties for the asynchronous testcase.
     * 
     * @return The properties for the testcase
     */
    public Properties getProperties() {
        return properties;
    }
}
