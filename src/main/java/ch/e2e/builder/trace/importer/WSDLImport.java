/*
 * Turns WSDL definitions into testcase documents by running each WSDL through an XSLT transformer
 * and handing the result to a WSDL folder. A repository import opens a zip archive, extracts its
 * WSDL templates into a temporary directory and applies the settings' placeholder substitutions to
 * deploy.xml. It fills each template with the bridge host and then runs the file-based import on
 * the generated files. The asynchronous import parses a separate archive entry instead. The
 * nesting level travels through XSLTInput's static state into the stylesheet parameter, and XSLT
 * problems are gathered in the shared XSLTErrorHandler, which each import source clears first and
 * checks after transforming.
 */
package ch.e2e.builder.trace.importer;

import ch.e2e.builder.base.error.BuilderError;
import ch.e2e.builder.base.error.XSLTErrorHandler;
import ch.e2e.builder.base.error.XSLTWarning;
import ch.e2e.builder.base.message.SendErrorEvent;
import ch.e2e.builder.base.message.SendFatalErrorEvent;
import ch.e2e.builder.base.message.SendWarningEvent;
import ch.e2e.builder.base.xsltinterface.XSLTInput;
import ch.e2e.builder.base.xsltinterface.XSLTOutput;
import ch.e2e.builder.trace.testcase.AbstractAsynchronousTestcaseRoot;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcaseRoot;
import ch.e2e.builder.trace.testcase.AbstractWSDLFolder;
import ch.e2e.builder.trace.testcase.TestcaseTemplate;
import ch.e2e.builder.trace.tools.TraceTools;
import ch.e2e.builder.trace.tools.XMLConstants;
import ch.e2e.dom.DomUtilities;
import ch.e2e.event.EventController;
import ch.e2e.io.FileUtilities;
import ch.e2e.io.FilesNotDeletedException;
import ch.e2e.io.ZipUtilities;
import ch.e2e.transformer.TransformerLoadException;
import ch.e2e.transformer.TransformerLoader;
import ch.e2e.xuml.settings.Settings;
import ch.e2e.xuml.settings.SettingsException;
import ch.e2e.xuml.substitutor.PlaceholderSubstitutor;
import ch.e2e.xuml.substitutor.PlaceholderSubstitutorException;
import ch.e2e.xuml.substitutor.XmlPlaceholderSubstitutor;
import ch.e2e.xuml.template.FileTemplate;
import ch.e2e.xuml.template.Template;
import ch.e2e.xuml.template.TemplateProcessingException;
import ch.e2e.xuml.template.TemplateProcessor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.ErrorListener;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * acts on import of Testcases (Builders Model) from WSDL definitions and repositories<BR>
 */
public class WSDLImport
{
	/**
	 * These constants are message keys, not texts: ImportError and ImportWarning carry them as
	 * their exception message, paired with the repository path or name.
	 */
	public final static String WSDL_IMPORT_ERROR_REPOSITORY_NOT_VALID_MESSAGE = "wsdl.import.error.repository.not.valid.message";

	public final static String WSDL_IMPORT_ERROR_CAN_NOT_CREATE_DIRECTORY = "wsdl.import.error.can.not.create.directory";

	public static final String ASYNC_IMPORT_INFO_NO_ASYNCHRONOUS_ENTRY = "async.import.info.no.asynchronous.entry";

	/**
	 * This default is for callers; the methods here always take the nesting level as an explicit
	 * argument.
	 */
	public final static int MAX_NESTING_LEVEL_DEFAULT = 8;

	private final static String DEPLOYMENT_ENTRY = "deploy.xml";

	private final static String TEMPLATES_FOLDER_PATH = "templates/wsdl";

	private final static String WSDL_FOLDER_PATH = "wsdl";

	/**
	 * The loader resolves this name either from the classpath or from xmlPath when that property
	 * is set.
	 */
	private final static String SCRIPT_NAME = "ch/e2e/builder/trace/xslt/wsdl2soap/wsdl2soap";

	private static final String WSDL_EXT = ".wsdl";

	/**
	 * optional location to load the XSLT scripts from
	 */
	private static final String xmlPath = System.getProperty("ch.e2e.builder.trace.xmlpath");

	/**
	 * loader for the WSDL to SOAP transformer
	 */
	private final static TransformerLoader transformerLoader = new TransformerLoader(xmlPath, WSDLImport.class.getClassLoader());
	/**
	 * The listener is set on the loader as well as on each transformer, so problems while loading
	 * the stylesheet are reported the same way as problems while transforming.
	 */
	static
	{
		transformerLoader.setErrorListener(new TransformerErrorListener());
	}

	/**
	 * transformer between WSDL and SOAP
	 */
	private static Transformer transformer;

	/**
	 * Only static members and nested types are used, so no instance is ever created.
	 */
	private WSDLImport()
	{
	}

	/**
	 * Entry point for the transformation of WSDL to SOAP files. The testcases created by the import source are
	 * stored in the given WSDL folder.
	 * 
	 * @param importSource
	 *            source of the WSDL definitions
	 * @param adapterTemplates
	 *            adapter templates, may be null
	 * @param inspections
	 *            inspection list, may be null
	 * @param container
	 *            target WSDL folder
	 * @param merge
	 *            whether the testcases are merged into the folder
	 * @param nestingLevel
	 *            how many XSD nesting levels should be imported
	 * @throws TransformerException
	 * @throws IOException
	 * @throws XSLTErrorException
	 */
	public static void importWSDLFiles(ImportSource importSource, InputStream adapterTemplates, InputStream inspections, AbstractWSDLFolder container, boolean merge, int nestingLevel) throws TransformerException, IOException, XSLTErrorException
	{
		// This must run before createTestcasesDocument, because getTransformer reads the level
		// back from XSLTInput as the nestingLevel stylesheet parameter.
		XSLTInput.setTracerWsdlImportNestingLevel(nestingLevel);
		XSLTOutput.setXsltAction(null);
		try
		{
			Document testcases = importSource.createTestcasesDocument();
			container.setTestcases(testcases, adapterTemplates, inspections, merge);
		} catch(XSLTErrorException e)
		{
			// delete WSDL folder if creation fails and nothing was to be merged into it
			if(!merge)
			{
				try
				{
					// The folder is only removed when nothing was merged, so a failed fresh import
					// leaves no partial folder in its parent.
					container.getParent().delete(container);
				} catch(FilesNotDeletedException fnde)
				{
					Logging.logger.severe(fnde.getMessage());
				}
			}

			// The exception is rethrown after cleanup so the caller still receives the collected
			// XSLT errors and warnings.
			throw e;
		}
	}

	/**
	 * This overload keeps the deployed host and builds the settings from the repository itself.
	 */
	public static void importSyncFromRepository(
		File repository,
		AbstractWSDLFolder wsdlFolder,
		boolean merge,
		int nestingLevel
	) throws IOException,
		ParserConfigurationException,
		SAXException,
		TransformerException,
		ImportError,
		XSLTErrorException,
		TemplateProcessingException,
		PlaceholderSubstitutorException,
		SettingsException
	{
		importSyncFromRepository(
			repository,
			wsdlFolder,
			merge,
			nestingLevel,
			null,
			Settings.createFromRepositoryWithChangedSettings(repository)
		);
	}

	/**
	 * The host argument, when not null, replaces the deployed host both in the control URL and in
	 * the generated WSDL files.
	 */
	public static void importSyncFromRepository(
		File repository,
		AbstractWSDLFolder wsdlFolder,
		boolean merge,
		int nestingLevel,
		String host,
		Settings settings
	) throws IOException,
		ParserConfigurationException,
		SAXException,
		TransformerException,
		ImportError,
		XSLTErrorException,
		TemplateProcessingException,
		PlaceholderSubstitutorException
	{
		File tmpDir = null;
		// Try-with-resources closes the archive. A ZipException from opening or reading it is
		// turned into an ImportError for an invalid repository.
		try(ZipFile zipFile = new ZipFile(repository))
		{
			// The nanoTime suffix gives each import its own directory under the system temp dir.
			tmpDir = new File(System.getProperty("java.io.tmpdir"), "repositoryImport_" + System.nanoTime());

            ZipUtilities.extract(zipFile, TEMPLATES_FOLDER_PATH, true, tmpDir);
            ZipUtilities.extract(zipFile, WSDL_FOLDER_PATH, true, tmpDir);

			// A missing deploy.xml means the archive is not a valid repository.
			ZipEntry deployEntry = zipFile.getEntry(DEPLOYMENT_ENTRY);
			if (deployEntry == null)
			{
				throw new ImportError(WSDL_IMPORT_ERROR_REPOSITORY_NOT_VALID_MESSAGE, repository.getAbsolutePath());
			}
			// Placeholders in deploy.xml are replaced with the settings' substitutions for that
			// entry before the DOM is parsed.
			InputStream deployStream = getSubstitutedStream(zipFile.getInputStream(deployEntry), settings.getSubstitutions(DEPLOYMENT_ENTRY));
			Document deploymentDocument = DomUtilities.parse(deployStream, false, false);

			// item(0) returns null when no BridgeConfiguration exists, and the check below catches
			// that case.
			Element configuration = (Element) deploymentDocument.getElementsByTagName("BridgeConfiguration").item(0);
			if (configuration == null)
			{
				throw new ImportError(WSDL_IMPORT_ERROR_REPOSITORY_NOT_VALID_MESSAGE, repository.getAbsolutePath());
			}
			// The host is written into the DOM rather than a local variable because
			// createWSDLFromTemplate reads it from this same document.
			if (host != null)
			{
				configuration.setAttribute("host", host);
			}
			wsdlFolder.setControlUrl("http://" + configuration.getAttribute("host") + ":" + configuration.getAttribute("control"));

            // Each .wsdl template gets an output file of the same name in tmpDir/wsdl. The two
            // arrays stay index-aligned.
            File[] templateFiles = FileUtilities.getFileList(new File(tmpDir, TEMPLATES_FOLDER_PATH), new WSDLFileFilter());
            File[] wsdlFiles = new File[templateFiles.length];
			for (int i = 0; i < templateFiles.length; ++i)
			{
                wsdlFiles[i] = new File(new File(tmpDir, WSDL_FOLDER_PATH), templateFiles[i].getName());
                createWSDLFromTemplate(templateFiles[i], wsdlFiles[i], deploymentDocument, settings, repository.getName());
			}

			// Either stream may be null when its entry is absent from the archive.
			importWSDLFiles(new FileImportSource(wsdlFiles), getAdapterTemplates(zipFile), getInspections(zipFile), wsdlFolder, merge, nestingLevel);
		} catch (ZipException e)
		{
			throw new ImportError(WSDL_IMPORT_ERROR_REPOSITORY_NOT_VALID_MESSAGE, repository.getAbsolutePath());
		} finally
		{
			// tmpDir is still null only when opening the archive failed; otherwise it is deleted
			// whether the import succeeded or not.
			if (tmpDir != null)
			{
				FileUtilities.deleteDirectory(tmpDir);
			}
		}
	}

	/**
	 * The asynchronous entry is parsed after substitution using deploy.xml's substitution set, and
	 * its root element may get an overridden host. It is then imported under the service name read
	 * from deploy.xml. A missing entry raises ImportWarning rather than an error.
	 */
	public static void importAsyncFromRepository(
		File repository,
		AbstractAsynchronousTestcaseRoot asynchronousRoot,
		String projectName,
		String host,
		Settings settings
	) throws ParserConfigurationException,
		SAXException,
		IOException,
		TransformerException,
		ImportWarning,
		PlaceholderSubstitutorException
	{
		try(ZipFile zipFile = new ZipFile(repository))
		{
			ZipEntry entry = zipFile.getEntry(TraceTools.REPOSITORY_ASYNCHRONOUS_ENTRY);
			if(entry == null)
			{
				throw new ImportWarning(ASYNC_IMPORT_INFO_NO_ASYNCHRONOUS_ENTRY, repository.getAbsolutePath());
			}

			InputStream stream = zipFile.getInputStream(entry);
			stream = getSubstitutedStream(stream, settings.getSubstitutions(DEPLOYMENT_ENTRY));
			Document document = DomUtilities.parse(stream, false, false);

			if (host != null)
			{
				document.getDocumentElement().setAttribute("host", host);
			}

			asynchronousRoot.importTestcases(document, projectName, getServiceName(repository));
		}
	}

	/**
	 * The whole stream is read through the XML placeholder substitutor into memory, and a fresh
	 * stream over the substituted bytes is returned.
	 */
	private static InputStream getSubstitutedStream(InputStream stream, Map<String, String> substitutions) throws PlaceholderSubstitutorException
	{
		ByteArrayOutputStream result = new ByteArrayOutputStream();

		new XmlPlaceholderSubstitutor(true).applySubstitutions(new InputStreamReader(stream), new OutputStreamWriter(result), substitutions);

		return new ByteArrayInputStream(result.toByteArray());
	}

	/**
	 * This reopens the archive and returns the name attribute of the first BridgeConfiguration in
	 * deploy.xml, read without substitutions.
	 */
	private static String getServiceName(File repository) throws IOException, ParserConfigurationException, SAXException
	{
		try(ZipFile zipFile = new ZipFile(repository))
		{
			Document deployment = DomUtilities.parse(zipFile.getInputStream(zipFile.getEntry(DEPLOYMENT_ENTRY)), false, false, false);
			return ((Element) deployment.getElementsByTagName("BridgeConfiguration").item(0)).getAttribute("name");
		}
	}

	/**
	 * Returns null when the archive has no adapter templates entry.
	 */
	private static InputStream getAdapterTemplates(ZipFile zipFile) throws IOException
	{
		ZipEntry adapterTemplatesEntry = zipFile.getEntry(TraceTools.ADAPTER_TEMPLATES_FILENAME + TraceTools.ZIPFILE_EXTENSION);
		return adapterTemplatesEntry == null ? null : zipFile.getInputStream(adapterTemplatesEntry);
	}

	/**
	 * Returns null when the archive has no inspection list.
	 */
	private static InputStream getInspections(ZipFile zipFile) throws IOException
	{
		ZipEntry inspectionListEntry = zipFile.getEntry("tabfiles/AddOns/Flows/inspectionList.tab");
		return inspectionListEntry == null ? null : zipFile.getInputStream(inspectionListEntry);
	}

	/**
	 * Requires exactly one BridgeConfiguration; zero or several raise ImportError with the
	 * repository name. The template is processed with every settings value plus a server_hostname
	 * property holding the configured host, and written to wsdlFile.
	 */
	private static void createWSDLFromTemplate(File templateFile, File wsdlFile, Document deploymentDoc, Settings settings, String repository) throws ImportError, TemplateProcessingException
	{
		NodeList configurations = deploymentDoc.getElementsByTagName("BridgeConfiguration");
		if (configurations == null || configurations.getLength() != 1)
		{
			throw new ImportError(WSDL_IMPORT_ERROR_REPOSITORY_NOT_VALID_MESSAGE, repository);
		}

		Element configuration = (Element) configurations.item(0);
		String host = configuration.getAttribute("host");

		File directory = wsdlFile.getParentFile();
		// The directory is created on demand. The exists check keeps an already present directory
		// from being reported as an mkdirs failure.
		if (!directory.exists() && !directory.mkdirs())
		{
			throw new ImportError(WSDL_IMPORT_ERROR_CAN_NOT_CREATE_DIRECTORY, directory.getAbsolutePath());
		}

		Template wsdlTemplate = new WSDLTemplate(templateFile, wsdlFile);

		Properties bridgeProperties = new Properties();
		bridgeProperties.setProperty("server_hostname", host);

		TemplateProcessor processor = new TemplateProcessor(wsdlTemplate, settings.getSettings().values(), bridgeProperties);
		processor.processAndWrite();
	}

	/**
	 * On first use, or on every use when scripts are external, the stylesheet is loaded and given
	 * the error listener. A cached transformer is reset instead, so parameters from the previous
	 * run do not carry over. Either way, nestingLevel is set fresh from XSLTInput on each call.
	 */
	private static Transformer getTransformer() throws TransformerLoadException
	{
		Transformer transformer = WSDLImport.transformer;
		if (transformer == null)
		{
			transformer = transformerLoader.getTransformer(SCRIPT_NAME);
			transformer.setErrorListener(new TransformerErrorListener());

			// only cache the transformer when scripts are not loaded from an external location
			if (xmlPath == null)
			{
				WSDLImport.transformer = transformer;
			}
		} else
		{
			transformer.reset();
		}
		transformer.setParameter("nestingLevel", XSLTInput.getTracerWsdlImportNestingLevel());
		return transformer;
	}

	/**
	 * Each callback logs the problem, records it in XSLTErrorHandler and fires a warning, error or
	 * fatal event with the current module name and message view. Warnings are recorded as
	 * XSLTWarning; errors and fatal errors are recorded as the exception itself.
	 */
	private static class TransformerErrorListener implements ErrorListener
	{
		@Override
		public void warning(TransformerException exception)
		{
			Logging.logger.warning(exception.getMessageAndLocation());
			XSLTErrorHandler.getInstance().warning(new XSLTWarning(exception.getMessageAndLocation(), null, null));
			EventController.fire(new SendWarningEvent(this, exception.getMessageAndLocation(), null, XSLTOutput.getModuleName(), XSLTOutput.getMessgeView()));
		}

		@Override
		public void error(TransformerException exception)
		{
			Logging.logger.severe("Caught a " + exception.getClass().getName() + ": " + exception.getMessageAndLocation());
			XSLTErrorHandler.getInstance().error(exception);
			EventController.fire(new SendErrorEvent(this, exception.getMessageAndLocation(), null, XSLTOutput.getModuleName(), XSLTOutput.getMessgeView()));
		}

		@Override
		public void fatalError(TransformerException exception)
		{
			Logging.logger.severe("Caught a " + exception.getClass().getName() + ": " + exception.getMessageAndLocation());
			XSLTErrorHandler.getInstance().error(exception);
			EventController.fire(new SendFatalErrorEvent(this, exception.getMessageAndLocation(), null, XSLTOutput.getModuleName(), XSLTOutput.getMessgeView()));
		}
	}

	/**
	 * Holds the list taken from XSLTErrorHandler.getErrors when an import source finds a nonzero
	 * error count.
	 */
	public static class XSLTErrorException extends Exception
	{
		private final List<? extends BuilderError> errorsAndWarnings;

		public XSLTErrorException(List<? extends BuilderError> errorsAndWarnings)
		{
			this.errorsAndWarnings = errorsAndWarnings;
		}

		public List<? extends BuilderError> getErrorsAndWarnings()
		{
			return errorsAndWarnings;
		}
	}

	/**
	 * The match ignores case, so "Service.WSDL" is accepted as well as "service.wsdl".
	 */
	public static class WSDLFileFilter implements FileFilter
	{
		public boolean accept(File pathname)
		{
			return pathname.getName().toLowerCase().endsWith(WSDL_EXT);
		}
	}

	/**
	 * Implementations return a document whose root holds the generated testcases, or throw
	 * XSLTErrorException when the transform reported errors.
	 */
	public interface ImportSource
	{
		Document createTestcasesDocument() throws IOException, XSLTErrorException;
	}

	public static class FileImportSource implements ImportSource
	{
		private final File[] wsdlFiles;

		public FileImportSource(File[] wsdlFiles)
		{
			this.wsdlFiles = wsdlFiles;
		}

		/**
		 * Files are transformed in order. After each file, a nonzero error count aborts with the
		 * collected errors, so later files are not processed. Exceptions from transform are
		 * recorded as errors rather than thrown, while failing to open a file throws IOException
		 * directly.
		 */
		public Document createTestcasesDocument() throws IOException, XSLTErrorException
		{
			// The handler is cleared first so that only errors from this run are counted.
			XSLTErrorHandler.getInstance().clear(true);

			Document testcases = DomUtilities.newDocument(XMLConstants.XML_Testcases);
			for(File wsdlFile : wsdlFiles)
			{
				DOMResult result = new DOMResult();
				FileInputStream in = new FileInputStream(wsdlFile);
				try
				{
					WSDLImport.getTransformer().transform(new StreamSource(in, wsdlFile.getAbsolutePath()), result);
				} catch(Exception e)
				{
					XSLTErrorHandler.getInstance().error(e);
				} finally
				{
					try
					{
						in.close();
					} catch(IOException e)
					{
						Logging.logger.warning("Caught a " + e.getClass().getName() + ": " + e.getMessage());
					}
				}
				if(XSLTErrorHandler.getInstance().getErrorCount() != 0)
				{
					throw new XSLTErrorException(XSLTErrorHandler.getInstance().getErrors());
				}
				NodeList nodeList = ((Document) result.getNode()).getElementsByTagName(XMLConstants.XML_Testcase);
				int length = nodeList.getLength();
				// Nodes are copied out of the live NodeList before importing, so the list is not
				// walked while nodes are being added.
				ArrayList<Node> testcaseList = new ArrayList<Node>();
				for(int i = 0; i < length; i++)
				{
					testcaseList.add(nodeList.item(i));
				}
				for(Node testcase : testcaseList)
				{
					DomUtilities.importAndAdd(testcase, testcases.getDocumentElement());
				}
			}

			return testcases;
		}
	}

	public static class URLImportSource implements ImportSource
	{
		private URL url;

		public URLImportSource(URL url)
		{
			this.url = url;
		}

		/**
		 * Unlike the file source, this returns the transformer's output document as is, without
		 * collecting Testcase elements into a new root.
		 */
		public Document createTestcasesDocument() throws IOException, XSLTErrorException
		{
			XSLTErrorHandler.getInstance().clear(true);

			DOMResult result = new DOMResult();
			InputStream in = url.openStream();

			try
			{
				WSDLImport.getTransformer().transform(new StreamSource(in, url.toString()), result);
			} catch(Exception e)
			{
				XSLTErrorHandler.getInstance().error(e);
			} finally
			{
				try
				{
					in.close();
				} catch(IOException e)
				{
					Logging.logger.warning("Caught a " + e.getClass().getName() + ": " + e.getMessage());
				}
			}

			if(XSLTErrorHandler.getInstance().getErrorCount() > 0)
			{
				throw new XSLTErrorException(XSLTErrorHandler.getInstance().getErrors());
			}

			return (Document) result.getNode();
		}
	}

	/**
	 * DataTransferObject
	 */
	public static class Data
	{
		private final WSDLImportTarget importTarget;

		/**
		 * The name of the project
		 */
		private final String projectName;

		/**
		 * URL of the WSDL definition
		 */
		private final URL url;

		/**
		 * Flag whether the new WSDL definition should be merged
		 */
		private final boolean merge;

		/**
		 * How many XSD nesting levels should be imported?
		 */
		private final int nestingLevel;

		private final String host;

		public Data(WSDLImportTarget importTarget, String projectName, URL url, boolean merge, int nestingLevel, String host)
		{
			this.importTarget = importTarget;
			this.projectName = projectName;
			this.url = url;
			this.merge = merge;
			this.nestingLevel = nestingLevel;
			this.host = host;
		}

		/**
		 * Returns the existing folder for projectName, or creates a new WSDL folder under the
		 * synchronous root when none exists.
		 */
		public AbstractWSDLFolder getWsdlFolder()
		{
			return (getSynchronousTestcaseRoot().exists(projectName) ? (AbstractWSDLFolder) getSynchronousTestcaseRoot().get(projectName) : getSynchronousTestcaseRoot().createWSDLFolder(projectName));
		}

		public String getProjectName()
		{
			return projectName;
		}

		public URL getUrl()
		{
			return url;
		}

		public AbstractSynchronousTestcaseRoot getSynchronousTestcaseRoot()
		{
			return importTarget.getSynchronousRoot();
		}

		public AbstractAsynchronousTestcaseRoot getAsynchronousTestcaseRoot()
		{
			return importTarget.getAsynchronousRoot();
		}

		public boolean isMerge()
		{
			return merge;
		}

		public int getNestingLevel()
		{
			return nestingLevel;
		}

		public String getHost()
		{
			return host;
		}
	}

	/**
	 * provides the needed namespace for XPath expressions which includes the SOAP namespace
	 */
	private static class RepositoryNamespaceContext implements NamespaceContext
	{
		private final Map<String, String> prefix2uri = new HashMap<String, String>();

		private final Map<String, String> uri2prefix = new HashMap<String, String>();

		public RepositoryNamespaceContext(TestcaseTemplate.SoapVersion soapVersion)
		{
			prefix2uri.put("wsdl", "http://schemas.xmlsoap.org/wsdl/");
			uri2prefix.put("http://schemas.xmlsoap.org/wsdl/", "wsdl");

			// SOAP 1.1 and 1.2 bind the same soapenc and env prefixes to different namespaces, so
			// one set of XPath expressions serves both. Only the binding prefix differs, soap
			// versus soap12. Any other version keeps only the wsdl prefix.
			switch(soapVersion)
			{
				case SOAP11:
					prefix2uri.put("soap", "http://schemas.xmlsoap.org/wsdl/soap/");
					uri2prefix.put("http://schemas.xmlsoap.org/wsdl/soap/", "soap");

					prefix2uri.put("soapenc", "http://schemas.xmlsoap.org/soap/encoding/");
					uri2prefix.put("http://schemas.xmlsoap.org/soap/encoding/", "soapenc");

					prefix2uri.put("env", "http://schemas.xmlsoap.org/soap/envelope/");
					uri2prefix.put("http://schemas.xmlsoap.org/soap/envelope/", "env");
					break;

				case SOAP12:
					prefix2uri.put("soap12", "http://schemas.xmlsoap.org/wsdl/soap12/");
					uri2prefix.put("http://schemas.xmlsoap.org/wsdl/soap12/", "soap12");

					prefix2uri.put("soapenc", "http://www.w3.org/2003/05/soap-encoding");
					uri2prefix.put("http://www.w3.org/2003/05/soap-encoding", "soapenc");

					prefix2uri.put("env", "http://www.w3.org/2003/05/soap-envelope");
					uri2prefix.put("http://www.w3.org/2003/05/soap-envelope", "env");
					break;

				default:
					break;
			}
		}

		public String getNamespaceURI(String prefix)
		{
			String namespaceURI = prefix2uri.get(prefix);
			return namespaceURI == null ? "" : namespaceURI;
		}

		public String getPrefix(String namespaceURI)
		{
			return uri2prefix.get(namespaceURI);
		}

		public Iterator getPrefixes(String namespaceURI)
		{
			return null;
		}
	}

	/**
	 * The message is a key from the constants above; repository holds a path or a file name,
	 * depending on where it was raised.
	 */
	public static class ImportError extends Exception
	{
		private final String repository;

		public ImportError(String key, String repository)
		{
			super(key);
			this.repository = repository;
		}

		public String getRepository()
		{
			return repository;
		}
	}

	/**
	 * Signals a non-fatal condition, such as a repository without an asynchronous entry.
	 */
	public static class ImportWarning extends Exception
	{
		private final String repository;

		public ImportWarning(String key, String repository)
		{
			super(key);
			this.repository = repository;
		}

		public String getRepository()
		{
			return repository;
		}
	}

	/**
	 * The name is the template path from "templates" onwards, with forward slashes. For example,
	 * "C:\tmp\repositoryImport_1\templates\wsdl\a.wsdl" gives "templates/wsdl/a.wsdl". When
	 * "templates" does not appear, the whole path is used.
	 */
	private static class WSDLTemplate extends FileTemplate
	{
		private final String name;

		public WSDLTemplate(File wsdlTemplate, File targetFile)
		{
			super(wsdlTemplate, targetFile);

			String path = wsdlTemplate.getPath().replace('\\', '/');
			int index = path.indexOf("templates");
			this.name = index != -1 ? path.substring(index) : path;
		}

		public String getName()
		{
			return name;
		}

		public PlaceholderSubstitutor getPlaceholderSubstitutor()
		{
			return new XmlPlaceholderSubstitutor();
		}
	}
}
