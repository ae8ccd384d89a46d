/*
 * Keeps one shared set of options and moves it to and from XML. load parses the startup file in a
 * given directory. It reads on/off options from the presence of root attributes, then reads
 * fixed-position child elements for paths, database strings and additional clip files. After that
 * it reloads from a project file beside the model, if one exists. save builds the same layout from
 * its parameters and writes it both to the startup file and to the project file in the model
 * directory. toXMLValue and fromXMLValue wrap every stored string so that umlauts and ß
 * round-trip.
 */
package cymeRel;

import com.sun.org.apache.xerces.internal.dom.DocumentImpl;
import com.sun.org.apache.xerces.internal.parsers.DOMParser;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Only one instance exists, reached through getTheConfigurationHandler, because the constructor is
 * private.
 */
public class ConfigurationHandler
{
	/**
	 * Message of every IOException thrown by load; the cause is dropped, so a missing file, a
	 * parse error and a wrong layout all look the same to the caller.
	 */
	private static final String ConfigurationStructureErrorText															= "Invalid structure of configuration file";
	/**
	 * Startup file name, resolved in the directory passed to load with project false.
	 */
	private static final String ConfigurationFileName																		= "SelbeRexConfiguration.xml";
	/**
	 * Project file name, stored inside the model directory; the leading dot is part of the name.
	 */
	private static final String ProjectConfigurationFileName														= ".SelbeRexConfiguration.xml";
	private static final String RootElementName																					=	"Configuration";
	private static final String ModelElementName																					= "Model";
	/**
	 * Position constants index root.getChildNodes() directly, so they must match the order in
	 * which save appends elements: Model 0, OracleTarget 1, JavaTarget 2, JavaBackup 3,
	 * DatabaseConnection 4, DatabaseUser 5, GWT 6, AdditionalClipFiles 7. Any whitespace text node
	 * between the elements would shift these indexes.
	 */
	private	static final int		ModelPosition																							= 0;
	private static final String OracleTargetElementName																	= "OracleTarget";
	private	static final int		OracleTargetPosition																				= 1;
	private static final String JavaTargetElementName																		= "JavaTarget";
	private	static final int		JavaTargetPosition																					= 2;
	private static final String JavaBackupElementName																		= "JavaBackup";
	private	static final int		JavaBackupPosition																					= 3;
	private static final String DatabaseConnectionElementName														= "DatabaseConnection";
	private	static final int		DatabaseConnectionPosition																	= 4;
	private static final String DatabaseUserElementName														      = "DatabaseUser";
	private	static final int		DatabaseUserPosition																				= 5;
	private static final String GWTElementName																					= "GWT";
	private	static final int		GWTPosition																												= 6;
	private static final String AdditionalClipFilesElementName												  = "AdditionalClipFiles";
	private static final String AdditionalClipFileElementName													= "AdditionalClipFile";
	private	static final int		AdditionalClipFilesPosition																 = 7;
	/**
	 * Root attributes: FontSize carries a number and PackagePrefix a string; every other attribute
	 * below is a flag that counts as true when present, whatever its value.
	 */
	private static final String FontSizeAttributeName																	  = "FontSize";
	private static final String SecureAttributeName																	  = "Secure";
	private static final String TestAttributeName																			= "Test";
	private static final String StaticOperationsasToolsAttributeName											  = "StaticOperationsasTools";
	private static final String UseIconVisitorAttributeName															  = "UseIconVisitor";
	/**
	 * Value written for a set flag; load tests presence only, so this value is never read back.
	 */
	private static final String EmptyStringIndicatingTrue                                   = "";
	private static final String MetaModelAttributeName                                      = "MetaModel";
	private static final String GlobalSequencerAttributeName                                = "GlobalSequencer";
	private static final String IncrementalAttributeName														   	= "Incremental";
	private static final String PriorBasetypesAttributeName                                 = "PriorBasetypes";
	private static final String FinalParametersAttributeName                                = "FinalParameters";
	private static final String AllClassesInvokersAttributeName                              = "AllClassesInvokers";
	private static final String MessagesForEvenrsOnlyAttributeName													= "MessagesForEventsOnly";
	private static final String WithErrorServiceAttributeName					  									= "WithErrorService";
	private static final String WithServerFiltersAttributeName																= "WithServerFilters";
	private static final String ProxiesByReflectionAttributeName														= "ProxiesByReflection";
	private static final String ExternalViewNamesAttributeName															= "ExternalViewNames";
	private static final String WithoutAccessRestrictionsAttributeName											= "WithoutAccessRestrictions";
	private static final String FXGUIAttributeName																					= "FXGUI";
	private static final String SeparateClientProjectAttributeName													= "SeparateClientProject";
	private static final String PackagePrefixAttributeName																	= "PackagePrefix";
	/**
	 * Numeric character references that toXMLValue substitutes for ä, ü, ö, Ä, Ü, Ö and ß, and
	 * that fromXMLValue maps back.
	 */
	private static final CharSequence XMLae                                    							= "&#228;";
	private static final CharSequence XMLue                                    							= "&#252;";
	private static final CharSequence XMLoe                                    							= "&#246;";
	private static final CharSequence XMLAE                                    							= "&#196;";
	private static final CharSequence XMLUE                                    							= "&#220;";
	private static final CharSequence XMLOE                                    							= "&#214;";
	private static final CharSequence XMLSZ                                    							= "&#223;";

	/**
	 * Replaces each listed umlaut and ß by its reference, e.g. "Größe" becomes "Gr&#246;&#223;e".
	 * Because XML output escapes the ampersand, the reference is stored as literal text and comes
	 * back unchanged on parse, where fromXMLValue restores the character. A null value throws
	 * NullPointerException.
	 */
	public static String toXMLValue(String value)
	{
		String result = value.replace("ä",XMLae);
		result = result.replace("ü",XMLue);
		result = result.replace("ö",XMLoe);
		result = result.replace("Ä",XMLAE);
		result = result.replace("Ü",XMLUE);
		result = result.replace("Ö",XMLOE);
		result = result.replace("ß",XMLSZ);
		return result;
	}

	/**
	 * Reverses toXMLValue; text that already held such a reference before saving is also turned
	 * into the character, so that case does not round-trip exactly.
	 */
	public static String fromXMLValue(String value)
	{
		String result = value.replace(XMLae,"ä");
		result = result.replace(XMLue,"ü");
		result = result.replace(XMLoe,"ö");
		result = result.replace(XMLAE,"Ä");
		result = result.replace(XMLUE,"Ü");
		result = result.replace(XMLOE,"Ö");
		result = result.replace(XMLSZ,"ß");
		return result;
	}

	/**
	 * Created lazily on the first call to getTheConfigurationHandler and shared afterwards.
	 */
	private static ConfigurationHandler theConfigurationHandler = null;

	public static ConfigurationHandler getTheConfigurationHandler()
	{
		if (theConfigurationHandler == null) theConfigurationHandler = new ConfigurationHandler();
		return theConfigurationHandler;
	}

	/**
	 * Paths read from the fixed-position elements; each is null when its element had no text, and
	 * all are reset to null before load reads the elements.
	 */
	private																															
	File model = null,oracleTarget = null,javaTarget = null,javaBackup = null,gwt = null;						
	/**
	 * Read from positions 4 and 5 with the same null rule as the paths.
	 */
	private String	databaseConnection,databaseUser;												

	private		ConfigurationHandler()
	{
	}

	/**
	 * Joins the directory path and the startup file name with the platform separator, e.g.
	 * directory "conf" gives "conf/SelbeRexConfiguration.xml" on Unix.
	 */
	private File getStartupConfigurationFile(File startUpDirectory)
	{
		return new File(startUpDirectory.getPath()+File.separator+ConfigurationFileName);
	}

	/**
	 * With project false, configuration is the startup directory: its startup file is remembered
	 * for save and parsed. With project true, configuration is the model directory, and its
	 * project file is parsed and overwrites what the startup file set. Any exception becomes an
	 * IOException with ConfigurationStructureErrorText, including a missing child element (item
	 * returns null), a non-text first child or a bad FontSize. Fields assigned before the failure
	 * keep their new values.
	 */
	public void load(File configuration,boolean project) throws IOException
	{
		// Set before parsing, so save has a target even if this load fails afterwards.
		if (!project) startupConfigurationFile = getStartupConfigurationFile(configuration);
		DOMParser			parser = new DOMParser();
		try
		{
			String	path = project?getProjectConfigurationFile(configuration).getAbsolutePath():getStartupConfigurationFile(configuration).getAbsolutePath();
			parser.parse(path);
			Document	configurationDocument = parser.getDocument();
			Element		root = configurationDocument.getDocumentElement();
			// FontSize is optional; without it the previous value stays, 12 at first.
			if (root.hasAttribute(FontSizeAttributeName))
			{
				fontSize = Integer.parseInt(root.getAttribute(FontSizeAttributeName));
			}
			// Each flag is reassigned on every load, so a flag missing from the newer file turns
			// off.
			test = root.hasAttribute(TestAttributeName);
			secure = root.hasAttribute(SecureAttributeName);
			staticOperationsAsTools = root.hasAttribute(StaticOperationsasToolsAttributeName);
			useIconVisitor = root.hasAttribute(UseIconVisitorAttributeName);
			metaModel = root.hasAttribute(MetaModelAttributeName);
			globalSequencer = root.hasAttribute(GlobalSequencerAttributeName);
			incremental = root.hasAttribute(IncrementalAttributeName);
			priorBasetypes = root.hasAttribute(PriorBasetypesAttributeName);
			finalParameters = root.hasAttribute(FinalParametersAttributeName);
			allClassesInvokers = root.hasAttribute(AllClassesInvokersAttributeName);
			messagesForEventsOnly = root.hasAttribute(MessagesForEvenrsOnlyAttributeName);
			withErrorService = root.hasAttribute(WithErrorServiceAttributeName);
			withServerFilters = root.hasAttribute(WithServerFiltersAttributeName);
			proxiesByReflection = root.hasAttribute(ProxiesByReflectionAttributeName);
			externalViewNames = root.hasAttribute(ExternalViewNamesAttributeName);
			withOutAccessRestrictions = root.hasAttribute(WithoutAccessRestrictionsAttributeName);
			fXGUI = root.hasAttribute(FXGUIAttributeName);
			separateClientProject = root.hasAttribute(SeparateClientProjectAttributeName);
			// Unlike the flags, a missing PackagePrefix leaves the previous prefix in place; save
			// always writes the attribute, so files it produced always set it.
			if (root.hasAttribute(PackagePrefixAttributeName)) packagePrefix = fromXMLValue(root.getAttribute(PackagePrefixAttributeName));
			// Cleared first so that an element without text yields null rather than a value from
			// an earlier load.
			this.model = this.oracleTarget = this.javaTarget = this.javaBackup = this.gwt = null;
			this.databaseConnection = this.databaseUser = null;
			// The element's first child is cast to Text; an empty element has no children and
			// leaves the field null.
			Node		model = root.getChildNodes().item(ModelPosition);
			if (model.hasChildNodes())
			{
				this.model = new File(fromXMLValue(((Text)model.getFirstChild()).getData()));
			}
			Node		oracleTarget = root.getChildNodes().item(OracleTargetPosition);
			if (oracleTarget.hasChildNodes())
			{
				this.oracleTarget = new File(fromXMLValue(((Text)oracleTarget.getFirstChild()).getData()));
			}
			Node		javaTarget = root.getChildNodes().item(JavaTargetPosition);
			if (javaTarget.hasChildNodes())
			{
				this.javaTarget = new File(fromXMLValue(((Text)javaTarget.getFirstChild()).getData()));
			}
			Node		javaBackup = root.getChildNodes().item(JavaBackupPosition);
			if (javaBackup.hasChildNodes())
			{
				this.javaBackup = new File(fromXMLValue(((Text)javaBackup.getFirstChild()).getData()));
			}
			Node		gwt = root.getChildNodes().item(GWTPosition);
			if (gwt.hasChildNodes())
			{
				this.gwt = new File(fromXMLValue(((Text)gwt.getFirstChild()).getData()));
			}
			Node		databaseConnection = root.getChildNodes().item(DatabaseConnectionPosition);
			if (databaseConnection.hasChildNodes())
			{
				this.databaseConnection = fromXMLValue(((Text)databaseConnection.getFirstChild()).getData());
			}
			Node		databaseUser = root.getChildNodes().item(DatabaseUserPosition);
			if (databaseUser.hasChildNodes())
			{
				this.databaseUser = fromXMLValue(((Text)databaseUser.getFirstChild()).getData());
			}
			// Each child of AdditionalClipFiles must hold a text node; the collection is cleared
			// through Settings.settings before the entries of this file are added.
			Node		additionalClipFiles = root.getChildNodes().item(AdditionalClipFilesPosition);
			Settings.settings.clearAddionalFiles();
			NodeList	files = additionalClipFiles.getChildNodes();
			for (int i = 0; i < files.getLength(); i++)
			{
				Node	currentFile = files.item(i);
				Settings.settings.addAddionalClipFile(fromXMLValue(((Text)currentFile.getFirstChild()).getData()));
			}
			// Only a startup load chains to the project file, and only when the model directory
			// exists and holds one. The nested call passes project true, so it does not recurse
			// again. Its IOException is only printed, so a broken project file can leave the
			// startup values partly overwritten rather than failing the whole load.
			if (!project && this.model != null && this.model.exists() && getProjectConfigurationFile(this.model).exists())
			{
				try
				{
					load(this.model,true);
				}
				catch (IOException ioe)
				{
					System.out.println("Project configuration could not be read!");
				}
			}
		}
		catch (Exception e)
		{
			throw new IOException(ConfigurationStructureErrorText);
		}
	}

	public boolean isMetaModel()
	{
		return metaModel;
	}

	public boolean isGlobalSequencer()
	{
		return globalSequencer;
	}

	public boolean isIncremental()
	{
		return incremental;
	}

	public boolean isSecure()
	{
		return secure;
	}

	public boolean isTest()
	{
		return test;
	}

	public boolean isStaticOperationsAsTools()
	{
		return staticOperationsAsTools;
	}

	public boolean isUseIconVisitor()
	{
		return useIconVisitor;
	}

	public boolean isMessagesForEventsOnly()
	{
		return messagesForEventsOnly;
	}

	public boolean isPriorBasetypes()
	{
		return priorBasetypes;
	}

	public boolean isFinalParameters()
	{
		return finalParameters;
	}

	public boolean areAllClassesInvokers()
	{
		return allClassesInvokers;
	}

	public boolean isWithErrorService()
	{
		return withErrorService;
	}

	public boolean isWithServerFilters()
	{
		return withServerFilters;
	}

	public boolean isProxiesByReflection()
	{
		return proxiesByReflection;
	}

	public boolean hasExternalViewNames()
	{
		return externalViewNames;
	}

	public boolean hasFXGUI()
	{
		return fXGUI;
	}

	public boolean isSeparateClientProject()
	{
		return separateClientProject;
	}

	public boolean isWithoutAcessRestrictions()
	{
		return withOutAccessRestrictions;
	}

	/**
	 * An empty prefix counts as none; the field starts as "" and load only assigns it the decoded
	 * text of a present attribute.
	 */
	public boolean hasPackagePrefix()
	{
		return !packagePrefix.equals("");
	}

	public String getPackagePrefix()
	{
		return packagePrefix;
	}

	public int getFontSize()
	{
		return fontSize;
	}

	public File getModel()
	{
		return model;
	}

	public File getOracleTarget()
	{
		return oracleTarget;
	}

	public File getJavaTarget()
	{
		return javaTarget;
	}

	public File getJavaBackup()
	{
		return javaBackup;
	}

	public File getGWT()
	{
		return gwt;
	}

	public String getDatabaseConnection()
	{
		return databaseConnection;
	}

	public String getDatabaseUser()
	{
		return databaseUser;
	}

	/**
	 * Writes the parameters, not the current fields, so the getters keep their old values until
	 * the next load. The root always gets FontSize and PackagePrefix, and each flag only when
	 * true. Child elements follow in the order the position constants expect, with an empty
	 * element for each null path or string. Needs a prior load with project false for the startup
	 * target, and a non-null packagePrefix.
	 */
	public void save(boolean test,boolean globalSequencer,boolean metaModel,boolean incremental,boolean secure,
			             boolean staticOperationsAsTools,boolean useIconVisitor,boolean priorBasetypes,
			             boolean finalParameters,boolean allClassesInvokers,boolean messagesForEventsOnly,
			             boolean withErrorService,boolean withServerFilters,
			             boolean proxiesByReflection,boolean externalViewNames,boolean fXGUI,boolean separateClientProject,
			             boolean withoutAccessRestrictions,String packagePrefix,int fontSize,File model,
			             File oracleTarget,File javaTarget,File javaBackup,File gwt,String databaseConnection,
			             String databaseUser) throws IOException
	{
		DocumentImpl configurationDocument = new DocumentImpl();
		Element	rootNode = configurationDocument.createElement(RootElementName);
		// Decimal text of the size, e.g. 14 becomes "14", which load reads back with parseInt.
		rootNode.setAttribute(FontSizeAttributeName,new Integer(fontSize).toString());
		if (test) rootNode.setAttribute(TestAttributeName,EmptyStringIndicatingTrue);
		if (secure) rootNode.setAttribute(SecureAttributeName,EmptyStringIndicatingTrue);
		if (staticOperationsAsTools)
		{
			rootNode.setAttribute(StaticOperationsasToolsAttributeName,EmptyStringIndicatingTrue);
		}
		if (useIconVisitor) rootNode.setAttribute(UseIconVisitorAttributeName,EmptyStringIndicatingTrue);
		if (incremental) rootNode.setAttribute(IncrementalAttributeName,EmptyStringIndicatingTrue);
		if (priorBasetypes) rootNode.setAttribute(PriorBasetypesAttributeName,EmptyStringIndicatingTrue);
		if (finalParameters) rootNode.setAttribute(FinalParametersAttributeName,EmptyStringIndicatingTrue);
		if (allClassesInvokers) rootNode.setAttribute(AllClassesInvokersAttributeName,EmptyStringIndicatingTrue);
		if (messagesForEventsOnly)
		{
			rootNode.setAttribute(MessagesForEvenrsOnlyAttributeName,EmptyStringIndicatingTrue);
		}
		if (withErrorService)
		{
			rootNode.setAttribute(WithErrorServiceAttributeName,EmptyStringIndicatingTrue);
		}
		if (metaModel) rootNode.setAttribute(MetaModelAttributeName,EmptyStringIndicatingTrue);
		if (globalSequencer) rootNode.setAttribute(GlobalSequencerAttributeName,EmptyStringIndicatingTrue);
		if (withServerFilters) rootNode.setAttribute(WithServerFiltersAttributeName,EmptyStringIndicatingTrue);
		if (proxiesByReflection) rootNode.setAttribute(ProxiesByReflectionAttributeName,EmptyStringIndicatingTrue);
		if (externalViewNames) rootNode.setAttribute(ExternalViewNamesAttributeName,EmptyStringIndicatingTrue);
		if (fXGUI) rootNode.setAttribute(FXGUIAttributeName,EmptyStringIndicatingTrue);
		if (separateClientProject) rootNode.setAttribute(SeparateClientProjectAttributeName,EmptyStringIndicatingTrue);
		if (withoutAccessRestrictions)
		{
			rootNode.setAttribute(WithoutAccessRestrictionsAttributeName,EmptyStringIndicatingTrue);
		}
		rootNode.setAttribute(PackagePrefixAttributeName,toXMLValue(packagePrefix));
		configurationDocument.appendChild(rootNode);
		Element	modelNode = configurationDocument.createElement(ModelElementName);
		rootNode.appendChild(modelNode);
		if (model != null)
		{
			modelNode.appendChild(configurationDocument.createTextNode(toXMLValue(model.getPath())));
		}
		Element	oracleTargetNode = configurationDocument.createElement(OracleTargetElementName);
		rootNode.appendChild(oracleTargetNode);
		if (oracleTarget != null)
		{
			oracleTargetNode.appendChild(configurationDocument.createTextNode(toXMLValue(oracleTarget.getPath())));
		}
		Element	javaTargetNode = configurationDocument.createElement(JavaTargetElementName);
		rootNode.appendChild(javaTargetNode);
		if (javaTarget != null)
		{
			javaTargetNode.appendChild(configurationDocument.createTextNode(toXMLValue(javaTarget.getPath())));
		}
		Element	javaBackupNode = configurationDocument.createElement(JavaBackupElementName);
		rootNode.appendChild(javaBackupNode);
		if (javaBackup != null)
		{
			javaBackupNode.appendChild(configurationDocument.createTextNode(toXMLValue(javaBackup.getPath())));
		}
		// DatabaseConnection and DatabaseUser are appended before GWT to keep positions 4, 5 and 6
		// as load reads them.
		Element databaseConnectionNode =
			configurationDocument.createElement(DatabaseConnectionElementName);
		rootNode.appendChild(databaseConnectionNode);
		if (databaseConnection != null)
		{
			databaseConnectionNode.appendChild(configurationDocument.createTextNode(toXMLValue(databaseConnection)));
		}
		Element	databaseUserNode = configurationDocument.createElement(DatabaseUserElementName);
		rootNode.appendChild(databaseUserNode);
		if (databaseUser != null)
		{
			databaseUserNode.appendChild(configurationDocument.createTextNode(toXMLValue(databaseUser)));
		}
		Element	gwtNode = configurationDocument.createElement(GWTElementName);
		rootNode.appendChild(gwtNode);
		if (gwt != null)
		{
			gwtNode.appendChild(configurationDocument.createTextNode(toXMLValue(gwt.getPath())));
		}
		Element additionalClipFilesNode = configurationDocument.createElement(AdditionalClipFilesElementName);
		rootNode.appendChild(additionalClipFilesNode);
		// Clip files are written as absolute paths, so a relative entry comes back absolute after
		// the next load.
		Enumeration<File> additionalFiles = Settings.settings.getAdditionalFiles().elements();
		while (additionalFiles.hasMoreElements())
		{
			File	current = additionalFiles.nextElement();
			Element additionalClipFileNode = configurationDocument.createElement(AdditionalClipFileElementName);
			additionalClipFileNode.appendChild(configurationDocument.createTextNode(toXMLValue(current.getAbsolutePath())));
			additionalClipFilesNode.appendChild(additionalClipFileNode);
		}
		// A fresh serializer per target; the first target is the startup file recorded by the last
		// load with project false.
		XMLSerializer serializer = new XMLSerializer();
		serializer.setOutputCharStream(new FileWriter(this.startupConfigurationFile));
		serializer.serialize(configurationDocument);
		serializer = new XMLSerializer();
		// With model null, new File(null, name) resolves to the project file name relative to the
		// working directory.
		serializer.setOutputCharStream(new FileWriter(getProjectConfigurationFile(model)));
		serializer.serialize(configurationDocument);
	}

	/**
	 * Set only by a load with project false, and read only by save.
	 */
	private File startupConfigurationFile;

	private File getProjectConfigurationFile(File modelDirectory)
	{
		return new File(modelDirectory,ProjectConfigurationFileName);
	}

	/**
	 * Defaults hold until a load assigns them; flags are overwritten on each load, while fontSize
	 * and packagePrefix change only when their attribute is present.
	 */
	private int			fontSize = 12;
	private boolean	test = false;
	private boolean	secure = false;
	private boolean	staticOperationsAsTools = false;
	private boolean useIconVisitor = false;
	private boolean metaModel = false;
	private boolean globalSequencer = false;
	private boolean incremental = false;
	private boolean priorBasetypes = false;
	private boolean finalParameters = false;
	private boolean allClassesInvokers = false;
	private boolean withErrorService = false;
	private boolean messagesForEventsOnly = false;
	private boolean withServerFilters = false;
	private boolean proxiesByReflection = false;
	private boolean externalViewNames = false;
	private boolean fXGUI = false;
	private boolean separateClientProject = false;
	private boolean withOutAccessRestrictions = false;
	private String	packagePrefix = "";
}
