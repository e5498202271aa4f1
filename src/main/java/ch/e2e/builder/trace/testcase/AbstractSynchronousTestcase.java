package ch.e2e.builder.trace.testcase;

import ch.e2e.builder.base.message.SendErrorEvent;
import ch.e2e.builder.base.message.SendWarningEvent;
import ch.e2e.builder.trace.request.BearerTokenCredentials;
import ch.e2e.builder.trace.request.SOAPResponse;
import ch.e2e.builder.trace.testcase.request.Request;
import ch.e2e.builder.trace.testcase.response.AbstractResponseParser;
import ch.e2e.builder.trace.testcase.uml.UmlObjectFactory;
import ch.e2e.builder.trace.testcase.uml.UmlTree;
import ch.e2e.builder.trace.tools.TraceTools;
import ch.e2e.event.EventController;
import ch.e2e.io.FileUtilities;
import ch.e2e.io.FilesNotDeletedException;
import ch.e2e.resource.Properties;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.MissingResourceException;
import java.util.Objects;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.httpclient.Credentials;
import org.xml.sax.SAXException;

/**
 * Abstract base class for synchronous testcases.
 * <p>
 * A synchronous testcase is a SOAP request-response pair.
 *
 */
public abstract class AbstractSynchronousTestcase extends Testcase {
	private SynchronousTestcaseTemplate template;

	private boolean useCustomLocation = false;

	private String customLocation;

	private String controlUrl;

	private Request request;

	private final Properties properties;

	private File adapterInfoHome;

	private OAuth2Info oAuth2Info = new OAuth2Info(false, null, null);

	/**
	 * Creates a new instance of this class.
	 *
	 * @param name
	 *            The name of the testcase.
	 * @param template
	 *            The SynchronousTestcaseTemplate.
	 * @param home
	 *            The testcase home directory.
	 */
	public AbstractSynchronousTestcase(String name, SynchronousTestcaseTemplate template, File home) {
		super(name, home, TestcaseConstants.TESTCASE_TYPE_TESTCASE_UNKNOWN);
		// The template must be set before the properties are read or created, because both read
		// its location.
		this.template = template;

		properties = new Properties(new File(home, name + TestcaseConstants.EXTENSION_TESTCASE));
		if (properties.exists()) {
			readProperties();
			// Both branches leave traceSettings set, which fillProperties relies on when it writes
			// them.
			traceSettings = new TraceSettings(properties);
		} else
			createDefaultProperties();
	}

	/**
	 * Returns the {@link AbstractResponseParser} for this class.
	 *
	 * @return The AbstractResponseParser for this class.
	 */
	abstract public AbstractResponseParser getResponseParser();

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setHome(File newHome) {
		super.setHome(newHome);
		// Only the directory changes; the file names are kept.
		properties.setPropertiesFile(new File(getHome(), properties.getPropertiesFile().getName()));
		if (request != null)
			request.setRequestFile(new File(getHome(), request.getRequestFile().getName()));
	}

	/**
	 * Indicates whether this testcase is outdated or not.
	 *
	 * @return True, when this testcase is outdated.
	 */
	public boolean isOutdated() {
		boolean rtn = false;
		try {
			// A missing key is written back as false, which also saves the file, and false is
			// returned.
			rtn = properties.getBoolean(TestcaseConstants.PROPERTY_OUTDATED);
		} catch (final MissingResourceException e) {
			setOutdated(false);
			logger.severe(String.format("Caught a %s: %s", e.getClass().getName(), e.getMessage()));
			logger.throwing(this.getClass().getName(), "getRequestData", e);
		}
		return rtn;
	}

	/**
	 * Sets this testcase to be outdated or up-to-date.
	 *
	 * @param outdated
	 *            True, when this testcase should be outdated.
	 */
	public void setOutdated(boolean outdated) {
		// The file is written at once. A failed write is logged and reported as an error event,
		// while the in-memory value stays set.
		properties.setProperty(TestcaseConstants.PROPERTY_OUTDATED, outdated);
		try {
			properties.write(false);
		} catch (final IOException e) {
			logger.severe(String.format("Caught a %s: %s", e.getClass().getName(), e.getMessage()));
			logger.throwing(this.getClass().getName(), "saveProperties", e);
			EventController.fire(new SendErrorEvent(this, e.toString()));
		}
	}

	/**
	 * Removes the response.
	 *
	 * @throws FilesNotDeletedException
	 *             When this testcase clears only partial.
	 */
	public void clearResult() throws FilesNotDeletedException {
		clearResultObjects();
	}

	public boolean isUseCustomLocation() {
		return useCustomLocation;
	}

	/**
	 * Sets whether the custom location should be used or not.
	 *
	 * @param useCustomLocation
	 *            True, when this testcase may use the custom location URL.
	 */
	public void setUseCustomLocation(boolean useCustomLocation) {
		this.useCustomLocation = useCustomLocation;
	}

	@Override
	public String getLocation() {
		// The custom location applies only when it is switched on and set; otherwise the template
		// location is used.
		return useCustomLocation && customLocation != null ? customLocation : getDefaultLocation();
	}

	public String getDefaultLocation() {
		return template.getLocation();
	}

	public String getCustomLocation() {
		return customLocation;
	}

	/**
	 * Sets the custom location URL for this testcase.
	 * <p>
	 * The value is trimmed; an empty value clears the custom location.
	 *
	 * @param customLocation
	 *            The location URL for this testcase. May be null or an empty string.
	 */
	public void setCustomLocation(String customLocation) {
		if (customLocation == null)
			this.customLocation = null;
		else {
			final String cl = customLocation.trim();
			// Blank input is stored as null, so customLocation is never an empty string.
			this.customLocation = cl.isEmpty() ? null : cl;
		}
	}

	public Credentials getCredentials() {
		// Credentials are returned only for a custom location with OAuth2 switched on; otherwise
		// the result is null.
		if (isUseCustomLocation() && oAuth2Info.isUse())
			return new BearerTokenCredentials(getLocation(), oAuth2Info.getUsername(), oAuth2Info.getPassword());
		else
			return null;
	}

	public OAuth2Info getOAuth2Info() {
		return oAuth2Info;
	}

	/**
	 * Sets the OAuth2 information for this testcase if the provided data are not the same as saved
	 * already.
	 *
	 * @param oAuth2Info
	 *            The new OAuth2 information.
	 * @return True, when the information was updated, or false if it is the same as before.
	 */
	public boolean setOAuth2Info(OAuth2Info oAuth2Info) {
		// OAuth2Info.equals does not compare the password: a changed password is a change too.
		if (this.oAuth2Info == oAuth2Info || Objects.equals(this.oAuth2Info, oAuth2Info)
				&& Objects.equals(this.oAuth2Info.getPassword(), oAuth2Info.getPassword()))
			return false;
		else {
			this.oAuth2Info = oAuth2Info;
			return true;
		}
	}

	public String getControlUrl() {
		return controlUrl;
	}

	/**
	 * Sets the control URL for this testcase.
	 *
	 * @param controlUrl
	 *            The new control URL for this testcase.
	 */
	public void setControlUrl(String controlUrl) {
		this.controlUrl = controlUrl;
	}

	public String getSoapAction() {
		return template.getSoapAction();
	}

	public String getPorttype() {
		return template.getPorttype();
	}

	/**
	 * Indicates whether the RPC encoding mechanism should be used or not.
	 *
	 * @return True, when the RPC encoding mechanism should be used.
	 */
	@Override
	public boolean isRPCEncoding() {
		return template.isRPCEncoding();
	}

	/**
	 * Returns the WSDL folder path of the testcase.
	 *
	 * @return The path of the WSDL folder.
	 */
	@Override
	public String getWsdlFolderPath() {
		AbstractWSDLFolder wsdlFolder = null;
		TestcaseContainer parent = getParent();
		// Walks up to the nearest enclosing AbstractWSDLFolder. Returns null if there is none.
		while (parent != null && wsdlFolder == null) {
			if (parent instanceof AbstractWSDLFolder)
				wsdlFolder = (AbstractWSDLFolder) parent;
			parent = parent.getParent();
		}
		return wsdlFolder == null ? null : wsdlFolder.getName();
	}

	/**
	 * Returns the request of this testcase.
	 *
	 * @return The request of this testcase.
	 * @throws IOException
	 *             On errors while reading the request file.
	 * @throws SAXException
	 *             When the request is not well-formed.
	 * @throws ParserConfigurationException
	 *             If the parser could not be initialized.
	 */
	@Override
	public Request getRequest() throws IOException, SAXException, ParserConfigurationException {
		// The request is loaded once and cached. A failed load leaves it null, so the next call
		// tries again.
		if (request == null)
			loadRequest();
		return request;
	}

	/**
	 * Saves the request only if it was changed.
	 */
	@Override
	public void saveRequest() {
		saveRequest(false);
	}

	/**
	 * Saves the request.
	 *
	 * @param forced
	 *            If true, then the request is saved forcibly, although it was not changed.
	 */
	public void saveRequest(boolean forced) {
		// Nothing is saved while the request has not been loaded. Save errors are logged and not
		// passed on.
		if (request != null)
			try {
				request.save(forced);
			} catch (final Exception e) {
				logger.severe(String.format("Caught a %s: %s", e.getClass().getName(), e.getMessage()));
				logger.throwing(this.getClass().getName(), "saveRequest", e);
			}
	}

	public File getAdapterInfoHome() {
		// Without an explicit value this is the parent of the home directory.
		return adapterInfoHome == null ? getHome().getParentFile() : adapterInfoHome;
	}

	public void setAdapterInfoHome(File adapterInfoHome) {
		this.adapterInfoHome = adapterInfoHome;
	}

	public File getRequestFile() {
		// The path is derived from the current name on each call, so it follows setName.
		return new File(home, getName() + TestcaseConstants.EXTENSION_REQUEST);
	}

	/**
	 * Retrieves the request data.
	 *
	 * @return The request data.
	 * @throws IOException
	 *             On errors while reading the request file.
	 */
	@Override
	public String getRequestData() throws IOException {
		final StringWriter out = new StringWriter();
		try {
			FileUtilities.copy(read(getRequestFile()), out);
		} catch (final IOException e) {
			logger.severe(String.format("Caught a %s: %s", e.getClass().getName(), e.getMessage()));
			logger.throwing(this.getClass().getName(), "getRequestData", e);
			throw e;
		}
		return out.toString();
	}

	/**
	 * Sets the request data.
	 *
	 * @param data
	 *            The request data.
	 * @throws IOException
	 *             Exceptions while reading or writing the data.
	 */
	public void setRequestData(String data) throws IOException {
		try {
			FileUtilities.copy(new StringReader(data), write(getRequestFile()));
		} catch (final IOException e) {
			logger.severe(String.format("Caught a %s: %s", e.getClass().getName(), e.getMessage()));
			logger.throwing(this.getClass().getName(), "setRequest", e);
			throw e;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long requestLastModified() {
		return getRequestFile().lastModified();
	}

	/**
	 * Sets the response for this testcase.
	 *
	 * @param response
	 *            The generated response.
	 */
	public void setResponse(SOAPResponse response) {
		setResponse(response, true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long responseLastModified() {
		return getResponseFile().lastModified();
	}

	/**
	 * Sets the response for this testcase.
	 *
	 * @param response
	 *            The generated response.
	 * @param saveProperties
	 *            If true, then the last run date is written within this call.
	 */
	public void setResponse(SOAPResponse response, boolean saveProperties) {
		// Watches and inspection listeners of the previous response are dropped before the new one
		// is parsed.
		if (responseWatches != null) {
			responseWatches.clear();
			responseWatches = null;
		}
		removeInspectionListeners();
		try {
			// The old response file is removed before parsing, so no earlier response file is left
			// behind if parsing fails. The result of delete is not checked.
			getResponseFile().delete();

			// Parse response.
			final AbstractResponseParser responseParser = getResponseParser();
			responseParser.parse(response, this);
			// The UML tree must be set before the status is chosen, because trace errors are read
			// from it. Response errors take precedence over trace errors, and a mocked response
			// selects the MOCK_ variants of the same three states.
			setUmlTree(responseParser.getUmlTree());

			// Set the next status.
			if (response.getMockInfo() != null) {
				// Testcase was mocked.
				if (responseParser.responseHasErrors())
					// Query has errors.
					status = TestcaseConstants.TESTCASE_TYPE_MOCK_TESTCASE_ERROR;
				else if (getUmlTree() != null && getUmlTree().hasTraceError())
					// Query has internal trace errors.
					status = TestcaseConstants.TESTCASE_TYPE_MOCK_TRACE_ERROR;
				else
					status = TestcaseConstants.TESTCASE_TYPE_MOCK_TESTCASE_OK;
			} else if (responseParser.responseHasErrors())
				// Query has errors.
				status = TestcaseConstants.TESTCASE_TYPE_TESTCASE_ERROR;
			else if (getUmlTree() != null && getUmlTree().hasTraceError())
				// Query has internal trace errors.
				status = TestcaseConstants.TESTCASE_TYPE_TRACE_ERROR;
			else
				status = TestcaseConstants.TESTCASE_TYPE_TESTCASE_OK;

			watches.clear();

			// When saveProperties is false, nothing is written here, and status and date stay in
			// memory until saveLastRunDate runs.
			lastRunDate = responseParser.getLastRunDate();
			if (saveProperties)
				saveLastRunDate();
		} catch (final Exception e) {
			// Any failure, including one from the parser, is logged and reported as an error
			// event. Whatever was set before the failure stays set.
			logger.severe(String.format("Caught a %s: %s", e.getClass().getName(), e.getMessage()));
			logger.throwing(this.getClass().getName(), "setResponse", e);
			EventController.fire(new SendErrorEvent(this, e.toString()));
		}
	}

	public File getAdapterOutputsFile() {
		return new File(home, getName() + TestcaseConstants.EXTENSION_ADAPTERS);
	}

	public Properties getHttpHeaders() {
		return new Properties(new File(home, getName() + TestcaseConstants.EXTENSION_HTTP_HEADER));
	}

	public File getHttpHeadersFile() {
		return new File(home, getName() + TestcaseConstants.EXTENSION_HTTP_HEADER);
	}

	/**
	 * Changes name of this testcase.
	 *
	 * @param newName
	 *            The new name.
	 */
	public void renameTo(String newName) {
		// Only the trace and graph folders report a failed rename. For the files, the result of
		// renameTo is not checked.
		final File newTestcaseFile = new File(home, newName + TestcaseConstants.EXTENSION_TESTCASE);
		properties.getPropertiesFile().renameTo(newTestcaseFile);
		properties.setPropertiesFile(newTestcaseFile);

		final File httpHeadersFile = getHttpHeaders().getPropertiesFile();
		if (httpHeadersFile != null && httpHeadersFile.exists()) {
			final File newHttpHeadersFile = new File(home, newName + TestcaseConstants.EXTENSION_HTTP_HEADER);
			httpHeadersFile.renameTo(newHttpHeadersFile);
		}

		final File newRequestFile = new File(home, newName + TestcaseConstants.EXTENSION_REQUEST);
		getRequestFile().renameTo(newRequestFile);
		if (request != null)
			request.setRequestFile(newRequestFile);

		final File adapterOutputsFile = getAdapterOutputsFile();
		if (adapterOutputsFile.exists()) {
			final File newAdapterOutputsFile = new File(home, newName + TestcaseConstants.EXTENSION_ADAPTERS);
			adapterOutputsFile.renameTo(newAdapterOutputsFile);
			if (request != null)
				request.setAdapterOutputsFile(newAdapterOutputsFile);
		}

		// The leading "." is a String, so this is string concatenation; '.' + '$' on its own would
		// add two char codes. For the name "foo" the folder is ".$foo" followed by
		// EXTENSION_TRACE.
		final File newTraceFolder = new File(home, "." + '$' + newName + TestcaseConstants.EXTENSION_TRACE);
		final File traceFolder = getTraceFolder();
		if (traceFolder.exists() && !traceFolder.renameTo(newTraceFolder)) {
			final String warning = String.format("Renaming of folder '%s' to '%s' failed.", traceFolder.getName(),
					newTraceFolder.getName());
			logger.warning(warning);
			EventController.fire(new SendWarningEvent(this, warning));
		}

		final File newGraphFolder = new File(home, "." + '$' + newName + TestcaseConstants.EXTENSION_GRAPH);
		final File graphFolder = getGraphFolder();
		if (graphFolder.exists() && !graphFolder.renameTo(newGraphFolder)) {
			final String warning = String.format("Renaming of folder '%s' to '%s' failed.", graphFolder.getName(),
					newGraphFolder.getName());
			logger.warning(warning);
			EventController.fire(new SendWarningEvent(this, warning));
		}

		// Both logs are pointed at the new trace folder path whether or not the folder rename
		// above succeeded.
		requestLog.renameTo(newTraceFolder);
		responseLog.renameTo(newTraceFolder);

		// The name must change last. getRequestFile, getAdapterOutputsFile and getHttpHeaders
		// above build their paths from the current name, so before this line they still point at
		// the old files.
		setName(newName);
	}

	/**
	 * Indicates whether this testcase is a leaf in a testcase tree.
	 *
	 * @return True, if this testcase is in its initial state or has no children.
	 */
	@Override
	public boolean isLeaf() {
		// A testcase with unknown status counts as a leaf even if it has children.
		return getStatus() == TestcaseConstants.TESTCASE_TYPE_TESTCASE_UNKNOWN || getChildCount() == 0;
	}

	/**
	 * Returns the template of this testcase.
	 *
	 * @return The SynchronousTestcaseTemplate.
	 */
	public SynchronousTestcaseTemplate getTemplate() {
		return template;
	}

	/**
	 * Indicates whether this testcase has adapter templates.
	 *
	 * @return True, when this testcase has adapter templates.
	 */
	public boolean hasAdapterTemplates() {
		// This always looks in the parent of the home directory, regardless of setAdapterInfoHome.
		return new File(getHome().getParentFile(), TraceTools.ADAPTER_TEMPLATE_IDS).exists();
	}

	/**
	 * Updates the internal request instances with the current template.
	 *
	 * @param template
	 *            The SynchronousTestcaseTemplate.
	 */
	void setTemplate(SynchronousTestcaseTemplate template) {
		this.template = template;
		// A request not yet loaded picks up the new template when getRequest loads it.
		if (request != null)
			request.update(template.getRequestTemplate(), template.isRPCEncoding());
	}

	/**
	 * Returns the property with the given properties key.
	 *
	 * @param key
	 *            The properties key.
	 * @return The property value.
	 */
	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	/**
	 * Saves all properties to the <code>[testcase-name].testcase</code>-file.
	 */
	public void saveProperties() {
		try {
			fillProperties();
			properties.write(false);
		} catch (final IOException e) {
			logger.severe(String.format("Caught a %s: %s", e.getClass().getName(), e.getMessage()));
			logger.throwing(this.getClass().getName(), "saveProperties", e);
			EventController.fire(new SendErrorEvent(this, e.toString()));
		}
		// The last run date is written even when writing the main properties failed.
		saveLastRunDate();
	}

	protected void fillProperties() {
		properties.setProperty(TestcaseConstants.PROPERTY_DESCRIPTION, description);

		// This stores the effective location, custom or default. readProperties compares it with
		// the custom location to restore useCustomLocation.
		if (getLocation() == null)
			properties.removeProperty(TestcaseConstants.PROPERTY_LOCATION);
		else
			properties.setProperty(TestcaseConstants.PROPERTY_LOCATION, getLocation());

		if (customLocation == null)
			properties.removeProperty(TestcaseConstants.PROPERTY_LOCATION_CUSTOM);
		else
			properties.setProperty(TestcaseConstants.PROPERTY_LOCATION_CUSTOM, customLocation);

		// The flag is written only when set, and a missing key reads back as false. Empty user
		// names and passwords are removed too, so they read back as null.
		if (getOAuth2Info().isUse())
			properties.setProperty(TestcaseConstants.PROPERTY_USE_OAUTH2, true);
		else
			properties.removeProperty(TestcaseConstants.PROPERTY_USE_OAUTH2);

		if (getOAuth2Info().getUsername() == null || getOAuth2Info().getUsername().isEmpty())
			properties.removeProperty(TestcaseConstants.PROPERTY_OAUTH2_USER);
		else
			properties.setProperty(TestcaseConstants.PROPERTY_OAUTH2_USER, getOAuth2Info().getUsername());

		// Base64 of the UTF-8 bytes only turns the value into plain text, so "abc" is stored as
		// "YWJj". readProperties decodes it back.
		if (getOAuth2Info().getPassword() == null || getOAuth2Info().getPassword().isEmpty())
			properties.removeProperty(TestcaseConstants.PROPERTY_OAUTH2_PASSWORD);
		else
			properties.setProperty(TestcaseConstants.PROPERTY_OAUTH2_PASSWORD,
					Base64.getEncoder().encodeToString(getOAuth2Info().getPassword().getBytes(StandardCharsets.UTF_8)));

		// Status and last run date are kept in the .lastRunDate file of the trace folder (see
		// saveLastRunDate) and are removed here. readProperties prefers that file and falls back
		// to these keys.
		properties.removeProperty(TestcaseConstants.PROPERTY_STATUS);
		properties.removeProperty(TestcaseConstants.PROPERTY_LAST_RUN_DATE);
		properties.setProperty(TestcaseConstants.PROPERTY_REQUEST_TIMEOUT, getTimeout());
		traceSettings.write();
	}

	public void saveLastRunDate() {
		// Status and last run date go to this separate file in the trace folder, not to the main
		// testcase file.
		final Properties runDateProperties = new Properties(new File(getTraceFolder(), ".lastRunDate"));
		runDateProperties.setProperty(TestcaseConstants.PROPERTY_STATUS, status);
		// -1 means the testcase has not run. The key is then dropped, so a later read yields -1
		// again.
		if (lastRunDate == -1)
			runDateProperties.removeProperty(TestcaseConstants.PROPERTY_LAST_RUN_DATE);
		else
			runDateProperties.setProperty(TestcaseConstants.PROPERTY_LAST_RUN_DATE, lastRunDate);
		try {
			runDateProperties.write(false);
		} catch (final IOException e) {
			logger.severe(String.format("Caught a %s: %s", e.getClass().getName(), e.getMessage()));
			logger.throwing(this.getClass().getName(), "saveLastRunDate", e);
			EventController.fire(new SendErrorEvent(this, e.toString()));
		}
	}

	protected Properties getProperties() {
		return properties;
	}

	@Override
	protected void createDefaultProperties() {
		try {
			description = "";
			properties.setProperty(TestcaseConstants.PROPERTY_DESCRIPTION, description);
			properties.setProperty(TestcaseConstants.PROPERTY_LOCATION, template.getLocation());
			if (template.getControlUrl() != null) {
				controlUrl = template.getControlUrl();
				properties.setProperty(TestcaseConstants.PROPERTY_CONTROL_URL, controlUrl);
			}
			// A new testcase starts with unknown status, no last run and not outdated, and the
			// file is written at once.
			status = TestcaseConstants.TESTCASE_TYPE_TESTCASE_UNKNOWN;
			properties.setProperty(TestcaseConstants.PROPERTY_STATUS, status);
			traceSettings = new TraceSettings(properties);
			lastRunDate = -1;

			setTimeout(TestcaseConstants.TESTCASE_REQUEST_TIMEOUT_DEFAULT);
			properties.setProperty(TestcaseConstants.PROPERTY_REQUEST_TIMEOUT, getTimeout());
			properties.setProperty(TestcaseConstants.PROPERTY_OUTDATED, false);
			properties.write(false);
		} catch (final IOException e) {
			logger.severe(String.format("Caught a %s: %s", e.getClass().getName(), e.getMessage()));
			logger.throwing(this.getClass().getName(), "createDefaultProperties", e);
			EventController.fire(new SendErrorEvent(this, e.toString()));
		}
	}

	/**
	 * Retrieves the response data.
	 *
	 * @return The response data.
	 */
	@Override
	public String getResponseData() {
		String data = null;
		try {
			final File file = getDocumentEncodedResponseFile();
			// Returns null when the file does not exist or reading fails.
			if (file.exists()) {
				final StringWriter out = new StringWriter();
				FileUtilities.copy(read(file), out);
				data = out.toString();
			}
		} catch (final Exception e) {
			logger.severe(String.format("Caught a %s: %s", e.getClass().getName(), e.getMessage()));
			logger.throwing(this.getClass().getName(), "getResponseData", e);
			EventController.fire(new SendErrorEvent(this, e.toString()));
		}
		return data;
	}

	/**
	 * Returns the file in trace folder where the encoded inspection data is saved.
	 *
	 * @return The encoded response file.
	 */
	public File getDocumentEncodedResponseFile() {
		return new File(getTraceFolder(), TestcaseConstants.RESPONSE_DOCUMENT_ENCODED);
	}

	@Override
	public boolean loadUmlTreeFromDisk() {
		boolean loaded = false;
		try {
			setUmlTree(UmlObjectFactory.createUmlTree(getTraceFolder()));
			final UmlTree umlTree = getUmlTree();
			// Returns false when no tree was built or an exception was thrown. Inspection watches
			// are set only for a loaded tree.
			loaded = umlTree != null;
			if (loaded)
				// set inspection watches immediately.
				traceSettings.checkInspection(umlTree);
		} catch (final Exception e) {
			logger.severe(String.format("Caught a %s: %s", e.getClass().getName(), e.getMessage()));
			logger.throwing(this.getClass().getName(), "checkUmlTree", e);
		}
		return loaded;
	}

	/**
	 * Loads the request of the testcase.
	 *
	 * @throws IOException
	 *             On errors while reading the request file.
	 * @throws ParserConfigurationException
	 *             If the parser could not be initialized.
	 * @throws SAXException
	 *             When the request is not well-formed.
	 */
	private void loadRequest() throws IOException, ParserConfigurationException, SAXException {
		try {
			request = new Request(getRequestFile(), getAdapterOutputsFile(), template.getRequestTemplate(),
					template.isRPCEncoding());
		} catch (IOException | ParserConfigurationException | SAXException e) {
			logger.severe(String.format("Caught a %s: %s", e.getClass().getName(), e.getMessage()));
			logger.throwing(this.getClass().getName(), "loadRequest", e);
			throw e;
		}
	}

	private void readProperties() {
		description = properties.getString(TestcaseConstants.PROPERTY_DESCRIPTION, "");
		controlUrl = properties.getString(TestcaseConstants.PROPERTY_CONTROL_URL, null);
		// The stored location is trimmed and falls back to the template location. It is used only
		// to derive useCustomLocation.
		final String location = properties.getString(TestcaseConstants.PROPERTY_LOCATION, template.getLocation()).trim();
		try {
			// Without a default, an absent key raises MissingResourceException and leaves no
			// custom location.
			setCustomLocation(properties.getString(TestcaseConstants.PROPERTY_LOCATION_CUSTOM));
		} catch (final MissingResourceException e) {
			// no custom location.
		}
		// Whether the custom location is in use is not stored but derived. fillProperties writes
		// the effective location, so the flag comes back true only when it equals the custom
		// location and differs from the template default.
		setUseCustomLocation(customLocation != null && customLocation.equals(location)
				&& !customLocation.equals(getDefaultLocation()));

		final String encodedPassword = properties.getString(TestcaseConstants.PROPERTY_OAUTH2_PASSWORD, null);
		String password = null;
		if (encodedPassword != null)
			try {
				// A value that is not valid Base64 leaves the password null instead of failing the
				// load.
				password = new String(Base64.getDecoder().decode(encodedPassword), StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				// ignore
			}
		setOAuth2Info(new OAuth2Info(properties.getBoolean(TestcaseConstants.PROPERTY_USE_OAUTH2, false),
				properties.getString(TestcaseConstants.PROPERTY_OAUTH2_USER, null), password));

		// The timeout is read as a long and narrowed to int.
		setTimeout((int) properties.getInteger(TestcaseConstants.PROPERTY_REQUEST_TIMEOUT, TestcaseConstants.TESTCASE_REQUEST_TIMEOUT_DEFAULT));

		final Properties runDateProperties = new Properties(new File(getTraceFolder(), ".lastRunDate"));
		// The trace folder file wins over the main testcase file. With neither key present the
		// value is -1, meaning no run yet.
		lastRunDate = runDateProperties.containsKey(TestcaseConstants.PROPERTY_LAST_RUN_DATE) ? runDateProperties.getInteger(TestcaseConstants.PROPERTY_LAST_RUN_DATE, -1L)
				: properties.getInteger(TestcaseConstants.PROPERTY_LAST_RUN_DATE, -1L);

		// Same precedence as the last run date; with neither key present the status is unknown.
		status = runDateProperties.containsKey(TestcaseConstants.PROPERTY_STATUS) ? (int) runDateProperties.getInteger(TestcaseConstants.PROPERTY_STATUS, TestcaseConstants.TESTCASE_TYPE_TESTCASE_UNKNOWN)
				: (int) properties.getInteger(TestcaseConstants.PROPERTY_STATUS, TestcaseConstants.TESTCASE_TYPE_TESTCASE_UNKNOWN);
	}

	/**
	 * The OAuth2 information for this testcase.
	 */
	public static class OAuth2Info {
		/**
		 * All fields are final, so an instance never changes; setOAuth2Info replaces the whole
		 * object.
		 */
		private final boolean use;
		private final String username;
		private final String password;

		/**
		 * Creates a new OAuth2 information for a testcase.
		 *
		 * @param use
		 *            True, if the OAuth2 information should be used.
		 * @param username
		 *            The login name for the OAuth2 flow.
		 * @param password
		 *            The password of the user.
		 */
		public OAuth2Info(boolean use, String username, String password) {
			this.use = use;
			this.username = username;
			this.password = password;
		}

		public boolean isUse() {
			return use;
		}

		public String getUsername() {
			return username;
		}

		public String getPassword() {
			return password;
		}

		@Override
		public boolean equals(Object o) {
			// Equality covers only use and username and requires the exact same class. hashCode
			// uses the same two fields, so the two stay consistent.
			if (this == o)
				return true;
			if (o == null || getClass() != o.getClass())
				return false;
			final OAuth2Info that = (OAuth2Info) o;
			// The password is not compared.
			return use == that.use && Objects.equals(username, that.username);
		}

		@Override
		public int hashCode() {
			return Objects.hash(use, username);
		}
	}
}
