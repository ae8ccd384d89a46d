package cymeRel;

import constants.PackageStructureConstants;

import cymeRel.origin.MethodHasNoOrigin;
import cymeRel.origin.MethodOriginPair;
import cymeRel.origin.OriginIsGoja;
import cymeRel.origin.OriginIsJava;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import model.Field;
import model.Model;
import model.ModelConstants;
import model.NameStructure;
import model.Part;
import model.Server;
import model.SystemType;
import model.Type;
import model.operation.Operation;

import selbeRex.JavaTypesGenerator;
import selbeRex.OperationsInAllInterfacesRefreshGenerator;
import selbeRex.OperationsInRealClassRefreshGenerator;

/**
 * A class for file io supporting the mechanism for deleted model parts
 * as well as future model parts and thus backup and recovery.
 * 
 */
public class FileManagement {

	private static final String VersionsCanOnlyBeCreatedInDirectories = "Versions can be created in directories, only!";
	private static final String VersionFileNamesBeStringRepresentationsOfNumbers = "Version file names shall be string representations of integer numbers: ";

	/**
	 * Names starting with "." are kept by cleanGojaDirectory, while "_."-prefixed clip files and
	 * directories are removed.
	 */
	private static final String HiddenPrefix = ".";
	private static final String ClipHiddenPrefix = "_" + HiddenPrefix;

	private static final String XMLExtension = ".xml";

	private static final String TheNumberFileName = HiddenPrefix
			+ "TypeNumbers" + XMLExtension;
	public static final String ModelPrintFileName = "modelNames" + XMLExtension;

	private static final String TheOracleSchemaFileName = HiddenPrefix
			+ "OracleSchema.sql";
	private static final String TheOracleTablesDeleteFileName = HiddenPrefix
			+ "OracleSchemaDelete.sql";

	private final static String PROTECTEDPARTFILENAME = ClipHiddenPrefix
			+ "protected";

	private final static String PROTECTEDPARTINCLIENTFILENAME = ClipHiddenPrefix
			+ "protectedInClient";

	private final static String PROTECTEDDATABASEPARTFILENAME = ClipHiddenPrefix
			+ "protectedInDatabase";

	private final static String IMPORTFILENAME = ClipHiddenPrefix + "imported";

	private final static String IMPORTINCLIENTFILENAME = ClipHiddenPrefix
			+ "importedInClient";

	private final static String ToStringSaveFileName = ClipHiddenPrefix
			+ "ToString";

	private final static String GetIconInfoSaveFileName = ClipHiddenPrefix
			+ "GetIconInfo";

	private final static String SorterSuffix = "SORTER";
	private final static String WrapperSuffix = "WRAPPER";
	private static final NameStructure ImportSuffix = new NameStructure(
			"Import");

	private final static String METHODCOMMENTSUFFIX = HiddenPrefix
			+ "MethodCOMMENT";
	private final static String OPERATIONCOMMENTSUFFIX = HiddenPrefix
			+ "OperationCOMMENT";

	public final static String StandardJavaSourceDirectoryName = "src";

	// clip constants
	private final static String ViewClientClipDirectoryName = ClipHiddenPrefix
			+ "ViewClient";
	private final static String ViewResourceClipDirectoryName = ClipHiddenPrefix
			+ "ViewResource";
	private final static String AdditionalFilesClipDirectoryName = ClipHiddenPrefix
			+ "AdditionaFiles";

	private static File startDirectory;

	// model, changed when new model loaded
	private static File modelDirectory;

	private static File theModelFile;
	private static File theNumberFile;
	private static File theCurrentNumberFile;
	private static File modelPrintFile;

	private static File javaUniqueOrServerSource;
	private static File modelPackage;
	private static File serverPackage;
	private static File modelVisitorPackage;
	private static File persistencePackage;
	private static File testPackage;
	private static File viewPackage;
	private static File viewClientPackage;
	private static File viewResourceDirectory;
	private static File viewVisitorPackage;
	private static File viewObjectsPackage;
	private static File currentJavaBackup;

	// java, changed when new model loaded
	private static File oracleTargetDirectoryForModel;
	private static File currentOracleTarget;
	private static File lastOracleTarget;
	private static File metaPackage;

	// sources as settings
	private static File oracleTargetDirectory;
	private static File javaTargetDirectory;
	private static File javaBackupDirectory;

	// sources for GWT as settings
	private static File gwtDirectory;

	/**
	 * Both are overwritten by every getNextVersionNumber call, which serves both the Oracle and
	 * the Java backup numbering, so they must be read right after that call.
	 */
	private static String nextVersionNumber;
	private static String lastVersionNumber;

	private static File commonConstantsPackage;

	/**
	 * Sets the current start directory.
	 * 
	 * @param file
	 */
	public static void setStartDirectory(File file) {
		startDirectory = file;
	}

	/**
	 * Retrieves the current start directory.
	 * 
	 * @return File
	 */
	public static File getStartDirectory() {
		return startDirectory;
	}

	/**
	 * Sets the new model directory. Also sets the model file to
	 * modelDirectory/modelDirectory.name.goja.
	 * 
	 * @param directory
	 * @throws IOException
	 */
	public static void setModelDirectory(File directory) throws IOException {
		// The directory must exist and be writable; otherwise nothing is changed.
		if (directory == null
				|| !directory.exists()
				|| !directory.canWrite()) {
			throw new IOException("Cannot write to "
					+ (directory == null ? " null" : directory.getAbsolutePath()));
		}

		modelDirectory = directory;
		// Reset so that getModelPrintFile resolves the file again inside the new directory.
		modelPrintFile = null;

		// Directory "Shop" gets "Shop/.TypeNumbers.xml" and the model file "Shop/Shop.goja". Both
		// names are kept by cleanGojaDirectory.
		theNumberFile = new File(directory, TheNumberFileName);

		if (!theNumberFile.exists()) {
			theNumberFile.createNewFile();
		}

		File modelFile = new File(directory, directory.getName() + ".goja");
		// An existing model file is used as it is; a new one receives the starter text from
		// getFirstModelFileContents.
		if (modelFile.exists() || createNewModelFile(modelFile, directory
				.getName())) {
			theModelFile = modelFile;
		} else {
			throw new IOException("Cannot write to "
					+ (directory == null ? " null" : directory.getAbsolutePath()));
		}
	}

	private static boolean createNewModelFile(File modelFile, String name)
			throws IOException {
		// Returns the result of createNewFile, although saveFile writes the starter text either
		// way.
		boolean result = modelFile.createNewFile();
		saveFile(
				modelFile,
				getFirstModelFileContents(name),
				false);
		return result;
	}

	private static String getFirstModelFileContents(String name) {
		// For name "Shop" the text opens "model Shop {". Inside is an empty server block named by
		// ModelConstants.ServerName, followed by the closing brace.
		return "model " + name
				+ " "
				+ "{"
				+ "\n\n"
				+ "server"
				+ " "
				+ ModelConstants.ServerName
				+ " "
				+ "{"
				+ "\n"
				+ "}"
				+ "\n\n"
				+ "}"
				+ "\n\n";
	}

	/**
	 * Retrieves the current model directory.
	 * 
	 * @return File
	 */
	public static File getTheModelDirectory() {
		return modelDirectory;
	}

	/**
	 * Retrieves the clip directory for the view client classes. The clip
	 * directory contains those parts of the view client classes that provide
	 * server specific information.
	 * 
	 * @return File
	 */
	public static File getTheViewClientClipDirectory() {
		// The clip directories are made on demand inside the model directory, so setModelDirectory
		// must have run first. Their "_." names mean cleanGojaDirectory removes them together with
		// the other sub-directories.
		File result;
		result = new File(getTheModelDirectory(),
				ViewClientClipDirectoryName);
		if (!result.exists()) {
			result.mkdir();
		}
		return result;
	}

	/**
	 * Retrieves the clip directory for the view resource classes. The clip
	 * directory contains those parts of the view resource classes that provide
	 * server specific information.
	 * 
	 * @return File
	 */
	public static File getTheViewResourceClipDirectory() {
		File result;
		result = new File(getTheModelDirectory(),
				ViewResourceClipDirectoryName);
		if (!result.exists()) {
			result.mkdir();
		}
		return result;
	}

	/**
	 * Retrieves the clip directory for additional files that are copied into
	 * the Java source directory.
	 * 
	 * @return File
	 */
	public static File getTheAdditionalClipDirectory() {
		File result;
		result = new File(getTheModelDirectory(),
				AdditionalFilesClipDirectoryName);
		if (!result.exists()) {
			result.mkdir();
		}
		return result;
	}

	/**
	 * Retrieves the file containing the model names for later editing.
	 * 
	 * @return File
	 */
	public static File getModelPrintFile() {
		// Cached until setModelDirectory resets it.
		if (modelPrintFile == null) {
			modelPrintFile = new File(getTheModelDirectory(),
					ModelPrintFileName);
		}
		return modelPrintFile;
	}

	/**
	 * Retrieves the model file of the current modelDirectory.
	 * 
	 * @return File
	 */
	public static File getTheModelFile() {
		return theModelFile;
	}

	public static File getModelFilePart(String targetPartName) {
		return new File(getTheModelDirectory(), targetPartName + ".goja");
	}

	/**
	 * Retrieves the meta package.
	 * 
	 * @return File
	 */
	public static File getMetaPackage() {
		return metaPackage;
	}

	/**
	 * Opens the model file of the current modelDirectory and retrieves its
	 * contents as String.
	 * 
	 * @return String
	 * @throws IOException
	 */
	public static String openModelFile() throws IOException {
		File theModelFile = getTheModelFile();

		String result = openFile(theModelFile);
		return result;
	}

	/**
	 * Tests if there is a model file.
	 * 
	 * @return boolean
	 */
	public static boolean hasModelFile() {
		if (getTheModelFile() == null || !getTheModelFile().isFile()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Sets the oracle directory to which the models are generated.
	 * 
	 * @param oracleTargetDirectory
	 */
	public static void setOracleTargetDirectory(File oracleTargetDirectory) {
		FileManagement.oracleTargetDirectory = oracleTargetDirectory;
	}

	/**
	 * Retrieves the current oracle directory.
	 * 
	 * @return File
	 */
	public static File getOracleTargetDirectory() {
		return oracleTargetDirectory;
	}

	/**
	 * Determines whether there is an oracle directory.
	 * 
	 * @return boolean
	 */
	public static boolean hasOracleTargetDirectory() {
		if (getOracleTargetDirectory() == null
				|| !getOracleTargetDirectory().isDirectory()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Sets the java directory to which the models are generated.
	 * 
	 * @param javaTargetDirectory
	 */
	public static void setJavaTargetDirectory(File javaTargetDirectory) {
		FileManagement.javaTargetDirectory = javaTargetDirectory;
	}

	/**
	 * Retrieves the current Java target directory.
	 * 
	 * @return File
	 */
	public static File getJavaTargetDirectory() {
		return javaTargetDirectory;
	}

	/**
	 * Tests if there is a java target directory.
	 * 
	 * @return boolean
	 */
	public static boolean hasJavaTargetDirectory() {
		if (getJavaTargetDirectory() == null
				|| !getJavaTargetDirectory().isDirectory()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Sets the java backup directory.
	 * 
	 * @param javaBackupDirectory
	 */
	public static void setJavaBackupDirectory(File javaBackupDirectory) {
		FileManagement.javaBackupDirectory = javaBackupDirectory;
	}

	/**
	 * Retrieves the current Java backup directory.
	 * 
	 * @return File
	 */
	public static File getJavaBackupDirectory() {
		return javaBackupDirectory;
	}

	/**
	 * Determines whether there is a Java backup directory.
	 * 
	 * @return boolean
	 */
	public static boolean hasJavaBackupDirectory() {
		if (getJavaBackupDirectory() == null
				|| !getJavaBackupDirectory().isDirectory()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Sets the GWT directory.
	 * 
	 * @param gwtDirectory
	 */
	public static void setGWTDirectory(File gwtDirectory) {
		FileManagement.gwtDirectory = gwtDirectory;
	}

	/**
	 * Retrieves the GWT directory.
	 * 
	 * @return File
	 * @throws IOException
	 */
	public static File getGWTDirectory() throws IOException {
		if (gwtDirectory == null) {
			throw new IOException("GWT directory is null!");
		}
		return gwtDirectory;
	}

	private static File getGwtDeFHDWDirectory() throws IOException {
		File gwtDe;
		File gwtDeFHDW;

		gwtDe = new File(getGWTDirectory(), "de");
		if (!gwtDe.exists()) {
			gwtDe.mkdir();
		}
		gwtDeFHDW = new File(gwtDe, "fhdw");
		if (!gwtDeFHDW.exists()) {
			gwtDeFHDW.mkdir();
		}

		return gwtDeFHDW;
	}

	private static File getGWTModelSubDirectory(NameStructure modelName)
			throws IOException {
		// Each level is created with a single mkdir, so every getter first calls the getter for
		// its parent. The resulting tree is GWT directory/de/fhdw/model long name/client, shared
		// or server.
		File gwtModelSubDirectory = new File(getGwtDeFHDWDirectory(), modelName
				.getLongName());
		if (!gwtModelSubDirectory.exists()) {
			gwtModelSubDirectory.mkdir();
		}

		return gwtModelSubDirectory;
	}

	/**
	 * Retrieves the GWT client directory.
	 * 
	 * @return File
	 * @param modelName
	 * @throws IOException
	 */
	public static File getGWTClientDirectory(NameStructure modelName)
			throws IOException {
		File gwtClientDirectory = new File(getGWTModelSubDirectory(modelName),
				"client");
		if (!gwtClientDirectory.exists()) {
			gwtClientDirectory.mkdir();
		}

		return gwtClientDirectory;
	}

	public static File getGWTSharedDirectory(NameStructure modelName)
			throws IOException {
		File sharedDirectory = new File(getGWTModelSubDirectory(modelName),
				"shared");
		if (!sharedDirectory.exists()) {
			sharedDirectory.mkdir();
		}

		return sharedDirectory;
	}

	public static File getGWTServerDirectory(NameStructure modelName)
			throws IOException {
		File sharedDirectory = new File(getGWTModelSubDirectory(modelName),
				"server");
		if (!sharedDirectory.exists()) {
			sharedDirectory.mkdir();
		}

		return sharedDirectory;
	}

	public static File getGWTClientViewPackage(NameStructure modelName)
			throws IOException {
		File gwtClientViewPackage = new File(getGWTClientDirectory(modelName),
				"view");
		if (!gwtClientViewPackage.exists()) {
			gwtClientViewPackage.mkdir();
		}

		return gwtClientViewPackage;
	}

	public static File getGWTClientViewObjectsPackage(NameStructure modelName)
			throws IOException {
		File gwtViewObjectsPackage = new File(getGWTClientViewPackage(modelName),
				"objects");
		if (!gwtViewObjectsPackage.exists()) {
			gwtViewObjectsPackage.mkdir();
		}

		return gwtViewObjectsPackage;
	}

	public static File getGWTClientClientViewPackage(NameStructure modelName)
			throws IOException {
		File gwtClientPackage = new File(getGWTClientDirectory(modelName),
				"viewClient");
		if (!gwtClientPackage.exists()) {
			gwtClientPackage.mkdir();
		}

		return gwtClientPackage;
	}

	public static File getGWTVisitorPackage(NameStructure modelName)
			throws IOException {
		File gwtVisitorPackage = new File(getGWTClientViewPackage(modelName),
				"visitor");
		if (!gwtVisitorPackage.exists()) {
			gwtVisitorPackage.mkdir();
		}

		return gwtVisitorPackage;
	}

	/**
	 * Tests whether there is a GWT directory.
	 * 
	 * @return boolean
	 */
	public static boolean hasGWTDirectory() {
		// A null GWT directory raises IOException in getGWTDirectory, which is reported here as
		// false.
		try {
			if (getGWTDirectory() == null
					|| !getGWTDirectory().isDirectory()) {
				return false;
			} else {
				return true;
			}
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Saves Numbers contained in the model referring to prim and string types
	 * numbers for types and object numbers of objects. There is a separate and
	 * hidden number file. Numbers shall remain fixed even if several versions
	 * of the model are to be recovered.
	 * 
	 * @param newList
	 */
	public static void saveTypeNumbers(String newList) {
		// Backup and recording are switched off for this one write, so the number file is neither
		// copied to a backup nor recorded as a generated file. The previous flags are restored
		// afterwards.
		boolean oldBackup = backup;
		boolean oldRecording = recording;
		backup = false;
		recording = false;

		saveFile(theNumberFile, newList, false);

		backup = oldBackup;
		recording = oldRecording;
	}

	/**
	 * Retrieves the contents of the current number file of the current
	 * modelDirectory.
	 * 
	 * @return String
	 * @throws IOException
	 */
	public static String loadTypeNumbers() throws IOException {
		String result = openFile(theNumberFile);
		// setModelDirectory creates the number file empty, so loading fails until saveTypeNumbers
		// has written to it.
		if (result.equals("")) {
			throw new IOException("Number file is empty");
		}
		return result;
	}

	/**
	 * Tries to retrieve the comment for an operation from the generated Java
	 * interface file of its containing type. Returns the empty string if that
	 * file cannot be read.
	 * 
	 * @param operation
	 * @param model
	 * @return String
	 */
	public static String getCommentForOperation(Operation operation,
			Model model) {
		Type t = operation.getContainingType();

		String result = "";
		// A non-public operation passes true as the context for the generated interface name.
		String javaSource = openJavaInterfaceFile(t, model, !operation
				.isPublic());
		// "" stands for a missing or unreadable interface file, in which case no comment is looked
		// up.
		if (!javaSource.equals("")) {
			OperationsInAllInterfacesRefreshGenerator refresher = new OperationsInAllInterfacesRefreshGenerator(
					t,
					model.areAllParametersFinal(),
					javaSource);
			result = refresher.getComment(operation);
		}

		return result;
	}

	/**
	 * Collects all the operations for a given operation. Collects via key.
	 * Reduces in Java to the operation at hand if there are no implementations
	 * in goja, and relies in goja if there are results there.
	 * 
	 * @param operation
	 * @param oldModel
	 * @return Hashtable
	 */
	public static Hashtable<Type, MethodOriginPair> typesImplementingOperation(
			Operation operation,
			Model oldModel) {
		Hashtable<Type, MethodOriginPair> result = new Hashtable<Type, MethodOriginPair>();

		// Each subclass starts with a no-origin entry, so every subclass appears in the result. A
		// goja method file takes precedence. Only when there is none is the generated Java source
		// searched, and only a method found there replaces the no-origin entry. A missing goja
		// comment becomes "", while the comment from Java may stay null.
		Iterator<Type> subClasses = operation.getContainingType()
				.getAllSubClasses(
						false,
						true).iterator();
		while (subClasses.hasNext()) {
			// Every subclass returned here must be a model.Class, or the cast fails.
			model.Class current = (model.Class) subClasses.next();
			result.put(
					current,
					new MethodOriginPair(MethodHasNoOrigin.getNoOrigin()));
			String method = operationImplementationInGoja(current, operation);
			if (method != null) {
				String comment = operationMethodCommentInGoja(
						current,
						operation);
				if (comment == null) {
					comment = "";
				}
				result.put(
						current,
						new MethodOriginPair(
								method,
								comment,
								OriginIsGoja.getOriginIsGoja()));
			} else {
				method = operationImplementationInJava(
						current,
						operation.getOperationToImplement(oldModel
								.areAllParametersFinal()),
						oldModel);
				String comment = operationImplementationCommentInJava(
						current,
						operation.getOperationToImplement(oldModel
								.areAllParametersFinal()),
						oldModel);
				if (method != null) {
					result.put(
							current,
							new MethodOriginPair(
									method,
									comment,
									OriginIsJava.getOriginIsJava()));
				}
			}
		}
		return result;
	}

	/**
	 * Retrieves the comment of a given operation without the preliminaries in
	 * its java form. The method comment has the .MethodCOMMENT file extension.
	 * 
	 * @param t
	 * @param operation
	 * @return String
	 */
	public static String operationMethodCommentInGoja(
			Type t,
			Operation operation) {
		String result;
		// The file is keyed on the original operation, as in the save methods, so reading and
		// writing resolve to the same file name.
		File operationMethodCommentFile = getGojaMethodCommentFile(
				t,
				operation.getOriginalOperation());
		if (operationMethodCommentFile != null
				&& operationMethodCommentFile.exists()) {
			try {
				result = FileManagement.openFile(operationMethodCommentFile);
			} catch (IOException e) {
				result = null;
				System.out.println(e.getMessage());
			}
		} else {
			result = null;
		}
		return result;
	}

	/**
	 * Retrieves the comment of a given operation without the preliminaries in
	 * its java form. The operation comment has the .OperationCOMMENT file
	 * extension.
	 * 
	 * @param t
	 * @param operation
	 * @return String
	 */
	public static String operationCommentInGoja(Type t, Operation operation) {
		String result;
		File operationCommentFile = getGojaOperationCommentFile(
				t,
				operation.getOriginalOperation());
		if (operationCommentFile != null && operationCommentFile.exists()) {
			try {
				result = FileManagement.openFile(operationCommentFile);
			} catch (IOException e) {
				result = null;
				System.out.println(e.getMessage());
			}
		} else {
			result = null;
		}
		return result;
	}

	/**
	 * Retrieves the implementation of a given operation in its java form.
	 * 
	 * @param t
	 * @param operation
	 * @return String
	 */
	public static String operationImplementationInGoja(Type t,
			Operation operation) {
		String result;
		File operationFile = getGojaMethodFile(t, operation
				.getOriginalOperation());
		if (operationFile != null && operationFile.exists()) {
			try {
				result = FileManagement.openFile(operationFile);
			} catch (IOException e) {
				result = null;
				System.out.println(e.getMessage());
			}
		} else {
			result = null;
		}
		return result;
	}

	/**
	 * Saves a part of a Java class after an import to ensure codes of model
	 * parts will be saved even if they disappear from the model. The structure
	 * of Java classes in GOJA is given by {import-part} {pre-part}
	 * {method_sec_1} ... {method_sec_n} ({constructor}) {post-part} The
	 * pre-part contains references to model parts that may be deleted. In such
	 * a case the Java code contains a place holder surrounded by
	 * {model_part_begin} ... {model_part_end}. This place holder shall be
	 * replaced by GOJA given the original pre-part of the Java model is saved
	 * in a separate file.
	 * 
	 * @param type
	 * @param packageText
	 */
	private static void saveProtectedDatabaseClassPart(Type type,
			String packageText) {
		writeFile(getProtectedDatabasePartFile(type), packageText);
	}

	/**
	 * Saves a part of a Java class after an import to ensure codes of model
	 * parts will be saved even if they disappear from the model. The structure
	 * of Java classes in GOJA is given by {import-part} {pre-part}
	 * {method_sec_1} ... {method_sec_n} ({constructor}) {post-part} The
	 * pre-part contains references to model parts that may be deleted. In such
	 * a case the Java code contains a place holder surrounded by
	 * {model_part_begin} ... {model_part_end}. This place holder shall be
	 * replaced by GOJA given the original pre-part of the Java model is saved
	 * in a separate file.
	 * 
	 * @param type
	 * @param packageText
	 * @param server
	 */
	private static void saveProtectedClassPart(Type type, String packageText,
			boolean server) {
		writeFile(getProtectedPartFile(type, server), packageText);
	}

	/**
	 * Tries to save protected part of a Field. A wrapper class may remain in
	 * the client after the class and its Field are removed. The reference part
	 * is saved just like the protected part of a class.
	 * 
	 * @param f
	 * @param what
	 */
	private static void saveProtectedWrapperPart(Field f, String what) {
		writeFile(getProtectedWrapperFile(f), what);
	}

	/**
	 * Saves the import part of a Java file. In GOJA user supplied code contains
	 * the import part at the beginning. The import part needs to be saved when
	 * a new GOJA file structure is created.<br/> The structure of Java classes
	 * in GOJA is given by {import-part} {pre-part} {method_sec_1} ...
	 * {method_sec_n} ({constructor}) {post-part} . When a model part vanishes
	 * client importers may not find the fields they were referring to as
	 * determined in their import part. Therefore the original import part is
	 * saved in a separate file and restored if the Java class is recreated
	 * given the fields in question are created again. Otherwise a wrapper class
	 * replaces the abstract or concrete model class.
	 * 
	 * @param type
	 * @param importText
	 * @param server
	 */
	private static void saveImport(Type type, String importText, boolean server) {
		writeFile(getImportFile(type, server), importText);
	}

	/**
	 * Saves the import of a Java wrapper class if imports are contained there.
	 * 
	 * @param f
	 * @param what
	 * @throws IOException
	 */
	public static void saveWrapperImport(Field f, String what) throws IOException {
		writeFile(getWrapperImportFile(f), what);
	}

	/**
	 * Returns the String file in which the import part of the class is saved.
	 * 
	 * @param type
	 * @param server
	 * @return File
	 */
	private static File getImportFile(Type type, boolean server) {
		File result = getClassGojaDirectory(type);
		if (!result.exists()) {
			result.mkdir();
		}
		return new File(result, getImportFileName(server));
	}

	/**
	 * Returns the String file in which the surrounded protected class part is
	 * saved.
	 * 
	 * @param type
	 * @param server
	 * @return File
	 */
	private static File getProtectedPartFile(Type type, boolean server) {
		File result = getClassGojaDirectory(type);
		if (!result.exists()) {
			result.mkdir();
		}
		return new File(result, getProtectedPartFileName(server));
	}

	private static File getProtectedDatabasePartFile(Type type) {
		File result = getClassGojaDirectory(type);
		if (!result.exists()) {
			result.mkdir();
		}
		return new File(result, getProtectedDatabasePartFileName());
	}

	/**
	 * Returns the String file in which the surrounded protected wrapper part is
	 * saved.
	 * 
	 * @param f
	 * @return File
	 */
	private static File getProtectedWrapperFile(Field f) {
		File result = getClassGojaDirectory(f.getContainingType());
		if (!result.exists()) {
			result.mkdir();
		}
		return new File(result, getProtectedWrapperPartFileName(f));
	}

	/**
	 * Retrieves the String file name in which the surrounded protected class
	 * part is saved.
	 * 
	 * @param server
	 * @return String
	 */
	private static String getProtectedPartFileName(boolean server) {
		return server ? PROTECTEDPARTFILENAME
				: PROTECTEDPARTINCLIENTFILENAME;
	}

	/**
	 * Retrieves the String file name in which the surrounded database protected
	 * class part is saved.
	 * 
	 * @return String
	 */
	private static String getProtectedDatabasePartFileName() {
		return PROTECTEDDATABASEPARTFILENAME;
	}

	/**
	 * Retrieves the String file name in which the surrounded protected wrapper
	 * class part is saved.
	 * 
	 * @param f
	 * @return String
	 */
	private static String getProtectedWrapperPartFileName(Field f) {
		// The name is the client protected-part name, then "WRAPPER", then the field name, so each
		// field of a type gets its own file.
		return PROTECTEDPARTINCLIENTFILENAME + WrapperSuffix + f.getName();
	}

	/**
	 * Returns the String file name in which the import is saved.
	 * 
	 * @param server
	 * @return String
	 */
	private static String getImportFileName(boolean server) {
		return server ? IMPORTFILENAME
				: IMPORTINCLIENTFILENAME;
	}

	/**
	 * Returns the comment file containing the comments of the given operation
	 * in goja.
	 * 
	 * @param t
	 * @param operation
	 * @return File
	 */
	private static File getGojaMethodCommentFile(Type t, Operation operation) {
		File result, classDirectory;

		classDirectory = getClassGojaDirectory(t);
		// A missing class directory yields null rather than a File, so callers test for null
		// before calling exists().
		if (!classDirectory.exists()) {
			result = null;
		} else {
			result = getMethodCommentGojaFile(classDirectory, operation);
		}
		return result;
	}

	private static File getGojaOperationCommentFile(Type t,
			Operation operation) {
		File result, classDirectory;

		classDirectory = getClassGojaDirectory(t);
		if (!classDirectory.exists()) {
			result = null;
		} else {
			result = getOperationCommentGojaFile(classDirectory, operation);
		}
		return result;
	}

	/**
	 * Returns the operation file containing the implementation of the
	 * operation.
	 * 
	 * @param t
	 * @param operation
	 * @return File
	 */
	private static File getGojaMethodFile(Type t, Operation operation) {
		File result, classDirectory;

		classDirectory = getClassGojaDirectory(t);
		if (!classDirectory.exists()) {
			result = null;
		} else {
			result = getOperationGojaFile(classDirectory, operation);
		}
		return result;

	}

	/**
	 * Returns the method comment file of an operation.
	 * 
	 * @param classDirectory
	 * @param operation
	 * @return File
	 */
	private static File getMethodCommentGojaFile(File classDirectory,
			Operation operation) {
		File result;
		// An operation with key k is stored as "k.MethodCOMMENT" next to its implementation file
		// "k" in the type's directory.
		result = new File(classDirectory, operation.getKey(false, false)
				+ METHODCOMMENTSUFFIX);
		return result;
	}

	/**
	 * Returns the operation comment file of an operation.
	 * 
	 * @param classDirectory
	 * @param operation
	 * @return File
	 */
	private static File getOperationCommentGojaFile(File classDirectory,
			Operation operation) {
		File result;
		result = new File(classDirectory, operation.getKey(false, false)
				+ OPERATIONCOMMENTSUFFIX);
		return result;
	}

	/**
	 * Returns the operation file of an operation.
	 * 
	 * @param classDirectory
	 * @param operation
	 * @return File
	 */
	private static File getOperationGojaFile(File classDirectory,
			Operation operation) {
		File result;
		result = new File(classDirectory, operation.getKey(false, false));
		return result;
	}

	/**
	 * Returns the directory associated with the class t.
	 * 
	 * @param t
	 * @return File
	 */
	private static File getClassGojaDirectory(Type t) {
		File result;
		// There is one directory per type, directly under the model directory and named by the
		// type's long name. It holds the method, comment, import, protected-part, sorter and
		// wrapper files of that type.
		result = new File(getTheModelDirectory(), t.getName().getLongName());
		return result;
	}

	/**
	 * Saves an operation comment in the goja directory of the model.
	 * 
	 * @param t
	 * @param operation
	 * @param comment
	 * @return boolean
	 */
	public static boolean saveGojaOperationCommentFile(Type t,
			Operation operation,
			String comment) {
		File classDirectory = getClassGojaDirectory(t);
		if (classDirectory.exists() || classDirectory.mkdir()) {
			File operationCommentFile = getOperationCommentGojaFile(
					classDirectory,
					operation
							.getOriginalOperation());
			try {
				// createNewFile is false for an existing file. In that case nothing is written and
				// false is returned, so an existing file is never overwritten; the class directory
				// must be cleared first, for example by cleanGojaDirectory.
				if (!operationCommentFile.createNewFile()
						|| !writeFile(operationCommentFile, comment)) {
					return false;
				}
			} catch (IOException e) {
				System.out.println(e.getMessage());
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Saves a method comment in the goja directory of the model.
	 * 
	 * @param t
	 * @param operation
	 * @param comment
	 * @return boolean
	 */
	public static boolean saveGojaMethodCommentFile(Type t,
			Operation operation,
			String comment) {
		File classDirectory = getClassGojaDirectory(t);
		if (classDirectory.exists() || classDirectory.mkdir()) {
			File methodCommentFile = getMethodCommentGojaFile(classDirectory,
					operation.getOriginalOperation());
			try {
				// As in saveGojaOperationCommentFile, an existing file makes this return false
				// without writing.
				if (!methodCommentFile.createNewFile()
						|| !writeFile(methodCommentFile, comment)) {
					return false;
				}
			} catch (IOException e) {
				System.out.println(e.getMessage());
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Saves a method implementation in the goja directory of the model.
	 * 
	 * @param t
	 * @param operation
	 * @param method
	 * @return boolean
	 */
	public static boolean saveGojaMethodFile(Type t,
			Operation operation,
			String method) {
		File classDirectory = getClassGojaDirectory(t);
		if (classDirectory.exists() || classDirectory.mkdir()) {
			File operationFile = getOperationGojaFile(classDirectory,
					operation.getOriginalOperation());
			try {
				// As in saveGojaOperationCommentFile, an existing file makes this return false
				// without writing.
				if (!operationFile.createNewFile()
						|| !writeFile(operationFile, method)) {
					return false;
				}
			} catch (IOException e) {
				System.out.println(e.getMessage());
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Retrieves the comment for an operation in a class that conforms to goja.
	 * Uses the javasource for that, so it cannot be asserted that it will go
	 * back perfectly to goja.
	 * 
	 * @param class1
	 * @param operation
	 * @param model
	 * @return String
	 */
	private static String operationImplementationCommentInJava(
			model.Class class1,
			Operation operation,
			Model model) {
		String result;
		String javaSource = openJavaSourceFile(class1, model);
		// openJavaSourceFile returns "" on any IOException. That case and a missing operation head
		// (a negative start position) both give null.
		if (javaSource.equals("")) {
			result = null;
		} else {
			OperationsInRealClassRefreshGenerator refresher = new OperationsInRealClassRefreshGenerator(
					class1,
					false,
					javaSource);
			int startPosition = refresher.getHeadStartPosition(operation);
			if (startPosition >= 0) {
				result = refresher.getGojaMethodComment(operation);
			} else {
				result = null;
			}
		}
		return result;
	}

	/**
	 * Retrieves the implementation for an operation in a class that conforms to
	 * goja. Uses the javasource for that, so it cannot be asserted that it will
	 * go back perfectly to goja.
	 * 
	 * @param class1
	 * @param operation
	 * @param model
	 * @return String
	 */
	private static String operationImplementationInJava(model.Class class1,
			Operation operation,
			Model model) {
		String result;
		String javaSource = openJavaSourceFile(class1, model);
		// Same rules as operationImplementationCommentInJava: no source or no operation head gives
		// null.
		if (javaSource.equals("")) {
			result = null;
		} else {
			OperationsInRealClassRefreshGenerator refresher = new OperationsInRealClassRefreshGenerator(
					class1,
					false,
					javaSource);
			int startPosition = refresher.getHeadStartPosition(operation);
			if (startPosition >= 0) {
				result = refresher.getGojaMethod(operation);
			} else {
				result = null;
			}
		}
		return result;
	}

	/**
	 * Retrieves the target directory for the most recent model generated for
	 * Oracle.
	 * 
	 * @return File
	 */
	public static File getOracleTargetForModel() {
		return oracleTargetDirectoryForModel;
	}

	/**
	 * Sets the target directory of the model generated for Oracle.
	 * 
	 * @param file
	 */
	private static void setOracleTargetForModel(File file) {
		oracleTargetDirectoryForModel = file;
	}

	/**
	 * Generates a new version directory in the Oracle target directory of the
	 * model.
	 * 
	 * @throws IOException
	 */
	public static void generateOracleDirectory(Model model) throws IOException {
		if (getOracleTargetDirectory() == null) {
			throw new IOException("Oracle target not defined!");
		}
		setOracleTargetForModel(new File(getOracleTargetDirectory(), model
				.getName()
				.getLongName()));
		if (!getOracleTargetForModel().exists()) {
			getOracleTargetForModel().mkdir();
		}
		// The last version names a directory that need not exist; for the first version it is
		// "------".
		getNextVersionNumber(getOracleTargetForModel());
		setLastOracleTarget(new File(getOracleTargetForModel(),
				lastVersionNumber));
		setCurrentOracleTarget(new File(getOracleTargetForModel(),
				nextVersionNumber));
		// The layout is Oracle target directory / model long name / six-digit version.
		getCurrentOracleTarget().mkdir();
	}

	/**
	 * Determines the last and the next version number of a model in a
	 * directory as strings of length 6.
	 * 
	 * @param directory
	 * @throws IOException
	 */
	private static void getNextVersionNumber(File directory) throws IOException {
		if (!directory.isDirectory()) {
			throw new IOException(VersionsCanOnlyBeCreatedInDirectories);
		}
		// Version names are the directory entries that parse as integers. Example: entries
		// "000003", "000007" and "notes" give last "000007" and next "000008", and "notes" is
		// reported on the console. An empty directory gives last "------" and next "000000".
		// Values with more than six digits are not padded, for example 1234567.
		int max = -1;
		String currentName;
		int currentVersionNumber;

		File[] existingVersions = directory.listFiles();
		for (int i = 0; i < existingVersions.length; i++) {
			currentName = existingVersions[i].getName();
			try {
				currentVersionNumber = Integer.parseInt(currentName);
				if (currentVersionNumber > max) {
					max = currentVersionNumber;
				}
			} catch (NumberFormatException nfe) {
				System.out.println(VersionFileNamesBeStringRepresentationsOfNumbers + currentName);
			}
		}

		String pattern = "000000";
		String nettoNumber;

		if (max < 0) {
			lastVersionNumber = "------";
		} else {
			nettoNumber = new Integer(max).toString();
			int fillPositions = pattern.length() - nettoNumber.length();
			lastVersionNumber = (fillPositions > 0 ? pattern
					.substring(0, fillPositions) : "") + nettoNumber;
		}

		max++;

		nettoNumber = new Integer(max).toString();
		int fillPositions = pattern.length() - nettoNumber.length();
		nextVersionNumber = (fillPositions > 0 ? pattern.substring(0,
				fillPositions) : "") + nettoNumber;
	}

	private static boolean hasSeparateClientProject() {
		return Settings.settings.isSeparateClientProject();
	}

	/**
	 * Generates the directory substructure for a generation into the Java
	 * directory of the model. If there is already a StandardJavaSourceDirectoryName in the
	 * model directory then the model is contained there.
	 * 
	 * @throws IOException
	 */
	public static void generateJavaDirectories(Model model) throws IOException {
		File uniqueOrServerProjectDirectory;
		File clientProjectDirectory;
		File clientProjectSrcDirectory;
		File mainProjectDirectory;
		File mainProjectSrcDirectory;
		File commonProjectDirectory;
		File commonProjectSrcDirectory;

		if (getJavaTargetDirectory() == null) {
			throw new IOException("Java target not defined!");
		}
		uniqueOrServerProjectDirectory = new File(getJavaTargetDirectory()
				.getPath()
				+ File.separator
				+ model.getName());

		boolean firstGeneration = false;

		if (!uniqueOrServerProjectDirectory.exists()) {
			uniqueOrServerProjectDirectory.mkdir();
			firstGeneration = true;
		}

		// The source directory must be decided before any package below it is set.
		setJavaUniqueOrServerProjectSource(
				uniqueOrServerProjectDirectory,
				firstGeneration,
				model.getName().getLongName());
		if (!getJavaUniqueOrServerSource().exists()) {
			getJavaUniqueOrServerSource().mkdir();
		}

		// With separate projects, the client, common and main sources get their own
		// "<model>SwingClient/src", "<model>Common/src" and "<model>TestMain/src". Otherwise all
		// three share the unique source, so the common and view packages land beside the model
		// package.
		if (hasSeparateClientProject()) {
			clientProjectDirectory = new File(getJavaTargetDirectory().getPath()
					+ File.separator
					+ model.getName()
					+ "SwingClient");
			if (!clientProjectDirectory.exists()) {
				clientProjectDirectory.mkdir();
			}
			clientProjectSrcDirectory = new File(clientProjectDirectory, "src");
			if (!clientProjectSrcDirectory.exists()) {
				clientProjectSrcDirectory.mkdir();
			}
			setClientProjectSource(clientProjectSrcDirectory);

			commonProjectDirectory = new File(getJavaTargetDirectory().getPath()
					+ File.separator
					+ model.getName()
					+ "Common");
			if (!commonProjectDirectory.exists()) {
				commonProjectDirectory.mkdir();
			}
			commonProjectSrcDirectory = new File(commonProjectDirectory, "src");
			if (!commonProjectSrcDirectory.exists()) {
				commonProjectSrcDirectory.mkdir();
			}
			setCommonProjectSource(commonProjectSrcDirectory);

			mainProjectDirectory = new File(getJavaTargetDirectory().getPath()
					+ File.separator
					+ model.getName()
					+ "TestMain");
			if (!mainProjectDirectory.exists()) {
				mainProjectDirectory.mkdir();
			}
			mainProjectSrcDirectory = new File(mainProjectDirectory, "src");
			if (!mainProjectSrcDirectory.exists()) {
				mainProjectSrcDirectory.mkdir();
			}
			setMainProjectSource(mainProjectSrcDirectory);
		} else {
			setClientProjectSource(getJavaUniqueOrServerSource());
			setCommonProjectSource(getJavaUniqueOrServerSource());
			setMainProjectSource(getJavaUniqueOrServerSource());
		}

		setModelPackage(new File(getJavaUniqueOrServerSource().getPath()
				+ File.separator
				+ PackageStructureConstants.getModelPackageName()));
		if (!getModelPackage().exists()) {
			getModelPackage().mkdir();
		}

		// Creates the next backup version directory and sets currentJavaBackup, which
		// backupJavaFiles needs at the end of this method.
		generateNextJavaBackup(model);

		setCommonConstantsPackage(new File(getCommonProjectSource().getPath()
				+ File.separator
				+ "common"));
		if (!getCommonConstantsPackage().exists()) {
			getCommonConstantsPackage().mkdir();
		}
		setServerPackage(new File(getJavaUniqueOrServerSource().getPath()
				+ File.separator
				+ "modelServer"));
		if (!getServerPackage().exists()) {
			getServerPackage().mkdir();
		}
		setMetaPackage(new File(getModelPackage().getPath()
				+ File.separator
				+ "meta"));
		if (!getMetaPackage().exists()) {
			getMetaPackage().mkdir();
		}

		setModelVisitorPackage(new File(getModelPackage().getPath()
				+ File.separator
				+ "visitor"));
		if (!getModelVisitorPackage().exists()) {
			getModelVisitorPackage().mkdir();
		}

		setPersistencePackage(new File(getJavaUniqueOrServerSource().getPath()
				+ File.separator
				+ "persistence"));
		if (!getPersistencePackage().exists()) {
			getPersistencePackage().mkdir();
		}

		setTestPackage(new File(getJavaUniqueOrServerSource().getPath()
				+ File.separator
				+ "test"));
		if (!getTestPackage().exists()) {
			getTestPackage().mkdir();
		}

		// Without a server, the view fields keep whatever they held before.
		if (model.hasServer()) {
			setViewPackage(new File(getClientProjectSource().getPath()
					+ File.separator
					+ "view"));
			if (!getViewPackage().exists()) {
				getViewPackage().mkdir();
			}
			setViewClientPackage(new File(
					getClientProjectSource().getPath() + File.separator
							+ "viewClient"));
			if (!getViewClientPackage().exists()) {
				getViewClientPackage().mkdir();
			}
			setViewResourceDirectory(new File(getClientProjectSource()
					.getPath()
					+ File.separator
					+ "viewResources"));
			if (!getViewResourceDirectory().exists()) {
				getViewResourceDirectory().mkdir();
			}
			setViewVisitorPackage(new File(getViewPackage().getPath()
					+ File.separator
					+ "visitor"));
			if (!getViewVisitorPackage().exists()) {
				getViewVisitorPackage().mkdir();
			}

			setViewObjectsPackage(new File(getViewPackage().getPath()
					+ File.separator
					+ "objects"));
			if (!getViewObjectsPackage().exists()) {
				getViewObjectsPackage().mkdir();
			}
		}

		// Backup is switched on last, after all directories exist. From then on, saveFile and
		// delete copy replaced content into the version directory.
		if (hasJavaBackupDirectory()) {
			backupJavaFiles();
		}
	}

	public static File getCommonConstantsPackage() {
		return commonConstantsPackage;
	}

	private static void setCommonConstantsPackage(File file) {
		commonConstantsPackage = file;
	}

	private static void generateNextJavaBackup(Model model) throws IOException {
		File bak;

		if (hasJavaBackupDirectory()) {
			bak = new File(getJavaBackupDirectory().getPath()
					+ File.separator
					+ model.getName());
			if (!bak.exists()) {
				bak.mkdir();
			}
			getNextVersionNumber(bak);
			currentJavaBackup = new File(bak, nextVersionNumber);
			currentJavaBackup.mkdir();
		}
	}

	private static void backupJavaFiles() throws IOException {
		if (javaUniqueOrServerSource.exists()) {
			// currentJavaBackup is the directory made by generateNextJavaBackup, and setBackup
			// requires both arguments to be directories.
			setBackup(javaUniqueOrServerSource, currentJavaBackup);
		} else {
			setNoBackup();
		}
	}

	/**
	 * Saves a Java source file in a given model in the same directory.
	 * 
	 * @param type
	 * @param model
	 * @param file
	 * @throws IOException
	 */
	public static void saveJavaSourceFile(SystemType type, Model model,
			String file)
					throws IOException {
		// The layout is built on demand as in openJavaSourceFile. The file is written directly
		// into the model package, named after the type.
		if (modelPackage == null) {
			FileManagement.generateJavaDirectories(model);
		}
		File source = new File(FileManagement.getModelPackage().getPath()
				+ File.separator
				+ type.getName()
				+ ".java");
		saveFile(source, file, false);
	}

	/**
	 * Openes a Java source file in a given model in the same directory.
	 * 
	 * @param type
	 * @param model
	 * @return String
	 */
	public static String openJavaSourceFile(SystemType type, Model model) {
		String result = "";
		try {
			// The directory layout is built on demand when no model package is set yet, which
			// requires a Java target directory.
			if (modelPackage == null) {
				FileManagement.generateJavaDirectories(model);
			}
			File source = new File(getJavaUniqueOrServerSource(),
					asFilePath(type.getCompleteNameInModelPackageOrForTransactionParts(
							true,
							false))
							+ ".java");
			result = openFile(source);
		} catch (IOException e) {
			result = "";
		}
		return result;
	}

	/**
	 * "a.b.C" becomes "a/b/C" when '/' is the separator character.
	 */
	private static String asFilePath(NameStructure completeName) {
		return completeName.getLongName().replace('.', File.separatorChar);
	}

	/**
	 * Openes a Java interface file in a given model in the same directory.
	 * 
	 * @param type
	 * @param model
	 * @param context
	 * @return String
	 */
	private static String openJavaInterfaceFile(SystemType type, Model model,
			boolean context) {
		String result = "";
		try {
			// The interface source is looked up in the persistence package under the generated
			// abstract name.
			if (persistencePackage == null) {
				FileManagement.generateJavaDirectories(model);
			}
			File source = new File(FileManagement.getPersistencePackage()
					.getPath()
					+ File.separator
					+ JavaTypesGenerator.generateAbstractName(
							type,
							true,
							context)
					+ ".java");
			result = openFile(source);
		} catch (IOException e) {
			result = "";
		}
		return result;
	}

	// Backup section
	private static boolean backup = false;
	/**
	 * Set together by setBackup and cleared by setNoBackup. writeBackupFile reads them only while
	 * backup is true.
	 */
	private static File sourceDirectory;
	private static File backupDirectory;

	// Start recording/stop recording section
	private static Set<File> savedFiles;
	/**
	 * saveFile adds to savedFiles only while this is true.
	 */
	private static boolean recording = false;
	/**
	 * Keys are package directories and values are the Java files not written during recording. It
	 * stays null until stopRecording.
	 */
	private static Hashtable<File, Vector<File>> notUsedFiles;

	private static boolean hasExistingSrcFile;

	private static File clientProjectSource;

	private static File commonProjectSource;

	private static File mainProjectSource;

	/**
	 * Retrieves a list of files being currently unused by the new model.
	 * 
	 * @return Vector
	 * @throws IOException
	 */
	public static Vector<File> getUnUsedModelAndClientFiles(Model model,
			boolean withGWT)
					throws IOException {
		Vector<File> result = new Vector<File>();
		Vector<File> current;

		// notUsedFiles is null before the first stopRecording, which gives an empty list.
		if (notUsedFiles != null) {
			current = notUsedFiles.get(modelPackage);
			for (File current0 : current) {
				if (isJavaFile(current0)) {
					result.add(current0);
				}
			}
			if (viewClientPackage != null) {
				current = notUsedFiles.get(viewClientPackage);
				for (File current0 : current) {
					if (isJavaFile(current0)) {
						result.add(current0);
					}
				}
			}
			if (withGWT) {
				current = notUsedFiles.get(getGWTClientClientViewPackage(model
						.getName()));
				for (File current0 : current) {
					if (isJavaFile(current0)) {
						result.add(current0);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Deletes all unused files except those in the model package, the view
	 * client package and, with GWT, the GWT client view package. These remain
	 * recorded as unused files.
	 * 
	 * @throws IOException
	 */
	public static void cleanUpWithoutAsking(Model model, boolean withGWT)
			throws IOException {
		Vector<File> modelFiles;
		Vector<File> viewClientFiles = null;
		Vector<File> gwtClientFiles = null;
		File gwtClientPackage;

		// Requires stopRecording to have run, since notUsedFiles is created there. The entries for
		// the model package, the view client package and, with GWT, the GWT client view package
		// are taken out before deleting and put back afterwards. Those files therefore stay
		// recorded and are not deleted.
		modelFiles = notUsedFiles.get(modelPackage);
		notUsedFiles.remove(modelPackage);

		if (viewClientPackage != null) {
			viewClientFiles = notUsedFiles.get(viewClientPackage);
			notUsedFiles.remove(viewClientPackage);
		}

		if (withGWT) {
			gwtClientPackage = getGWTClientClientViewPackage(model.getName());
			gwtClientFiles = notUsedFiles.get(gwtClientPackage);
			notUsedFiles.remove(gwtClientPackage);
		}

		for (Vector<File> currentFiles : notUsedFiles.values()) {
			for (File current : currentFiles) {
				delete(current);
			}
		}

		// the following files are not erased
		notUsedFiles.put(modelPackage, modelFiles);
		if (viewClientPackage != null) {
			notUsedFiles.put(viewClientPackage, viewClientFiles);
		}
		if (withGWT) {
			if (gwtClientFiles != null) {
				notUsedFiles.put(getGWTClientClientViewPackage(model.getName()),
						gwtClientFiles);
			}
		}
	}

	/**
	 * Deletes a file and saves its contents in the backup directory in a file
	 * according to the containing sub-directory structure if there is a backup
	 * directory.
	 * 
	 * @param file
	 */
	public static void delete(File file) throws IOException {
		if (backup) {
			// If reading the file for the backup fails, the exception propagates and the file is
			// not deleted.
			writeBackupFile(file, openFile(file));
		}

		file.delete();
	}

	/**
	 * Determines the number of unused files.
	 * 
	 * @return int
	 */
	public static int getNumberOfUnUsedFiles() {
		if (notUsedFiles == null) {
			return 0;
		}
		return thereIsUnusedFile();
	}

	private static int thereIsUnusedFile() {
		int result = 0;
		Vector<File> current;
		Iterator<Vector<File>> elements = notUsedFiles.values()
				.iterator();
		while (elements
				.hasNext()) {
			current = elements.next();
			result += current.size();
		}
		return result;
	}

	private static boolean isJavaFile(File current) {
		return current.getName().endsWith(".java");
	}

	// open/save section

	/**
	 * Opens the given file and returns the respective String content.
	 * 
	 * @param file
	 * @return String
	 * @throws IOException
	 */
	public static String openFile(File file) throws IOException {
		FileReader in; // Stream to read file
		int size, chars_read; // Total size of the file
		char[] data; // The contents of the file

		// The buffer is sized by the byte length of the file, and the String is cut to the
		// characters actually read.
		size = (int) file.length(); // Figure out the size of the file
		chars_read = 0; // Start reading at beginning of file
		in = new FileReader(file);
		data = new char[size]; // Allocate room for the file contents
		// Reading stops as soon as ready() is false, and an empty file yields the empty string.
		while (in.ready()) { // As long as more input is ready
			chars_read += in.read(data, chars_read, size - chars_read);
			// Read more
		}
		in.close();
		String raw = new String(data, 0, chars_read);

		return raw;
	}

	/**
	 * Retrieves the String content of a <code>resource</code> which is
	 * typically a file within the executing package.
	 * 
	 * @param resourceName
	 */
	public static String openResourceFile(String resourceName) throws IOException {
		// Reads with the default charset and stops as soon as ready() is false.
		URL in = new FileManagement().getClass().getClassLoader().getResource(
				resourceName);
		URLConnection con = in.openConnection();
		InputStream content = (InputStream) con.getContent();
		InputStreamReader reader = new InputStreamReader(content);
		StringBuffer result = new StringBuffer();
		while (reader.ready()) {
			int next = reader.read();
			result.append((char) next);
		}
		return result.toString();
	}

	/**
	 * Writes the contents to the file. If backup is set true then also store
	 * the replaced or deleted file in the given backup directory. If recording
	 * is set true record the file for unused file functionality. The new file
	 * is only saved in case the contents is different. Thus it cannot be relied
	 * upon that an old file with the same name no longer exists (its timestamp
	 * is unchanged in case there is no material difference). If
	 * <code>doNotSaveIfExists</code> then the file is only saved given it does
	 * not exist.
	 * 
	 * @param file
	 * @param contents
	 * @param doNotSaveIfExists
	 */
	public static boolean saveFile(File file, String contents,
			boolean doNotSaveIfExists) {
		if (recording) {
			// The file is recorded even when it is unchanged, skipped or fails to write, so
			// stopRecording counts it as used. The TreeSet checks membership by File.compareTo on
			// the path, so the File built here and the one listed later must spell the path the
			// same way. startRecording must have run first, since it creates the set.
			savedFiles.add(file);
		}

		if (doNotSaveIfExists && file.exists()) {
			return true;
		}

		String old;

		try {
			old = "";
			if (file.exists()) {
				old = openFile(file);
				// Identical contents are not rewritten, so the timestamp stays. Otherwise the old
				// contents go to the backup first. If that backup write fails, the file is left
				// untouched and false is returned.
				if (!old.equals(contents)) {
					if (backup) {
						if (!writeBackupFile(file, old)) {
							return false;
						}
					}
					return writeFile(file, contents);
				}
			} else {
				return writeFile(file, contents);
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static boolean writeBackupFile(File file, String contents) {
		String filePath = file.getAbsolutePath();
		String sourceDirectoryPath = sourceDirectory.getAbsolutePath();
		String targetPath;

		// Files outside sourceDirectory get no backup copy, and this still returns true. With a
		// one-character separator the start index equals the length of the source path, so the
		// separator stays in front. For example, source "/w/src" and file "/w/src/model/A.java"
		// give targetPath "/model/A.java".
		if (filePath.startsWith(sourceDirectoryPath)) {
			targetPath = filePath.substring(
					sourceDirectoryPath.length() - 1
							+ File.separator.length(),
					filePath.length());
			// The directories for targetPath must exist before writeFile runs, because FileWriter
			// does not create parent directories.
			createBackupDirectories(targetPath);
			return writeFile(new File(backupDirectory.getAbsolutePath()
					+ File.separator
					+ targetPath), contents);
		}

		return true;
	}

	private static void createBackupDirectories(String path) {
		File currentDirectory;
		String currentParentDirectoryName = backupDirectory.getAbsolutePath();
		String currentDirectoryName;
		int index;

		// Walks the path one separator at a time below backupDirectory. For "/model/A.java" the
		// steps are "" and then "model". After that, "A.java" has no separator left, so indexOf
		// gives -1 and substring(0, -1) throws, which ends the loop. The file name is therefore
		// never made into a directory.
		while (true) {
			try {
				index = path.indexOf(File.separator);
				currentDirectoryName = path.substring(0, index);
				path = path.substring(
						index + File.separator.length(),
						path.length());
			} catch (IndexOutOfBoundsException e) {
				return;
			}

			currentDirectory = new File(currentParentDirectoryName
					+ File.separator
					+ currentDirectoryName);
			if (!currentDirectory.exists() || !currentDirectory.isDirectory()) {
				currentDirectory.mkdir();
			}

			currentParentDirectoryName = currentDirectory.getAbsolutePath();
		}
	}

	private static boolean writeFile(File file, String contents) {
		FileWriter out;

		try {
			out = new FileWriter(file);

			out.write(contents);
			out.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static class IndexOfResult {
		int index, patternLength;

		/**
		 * With -1 and -1, index + patternLength is -2, so callers that add the two fail their sp
		 * >= 0 test.
		 */
		IndexOfResult() {
			index = -1;
			patternLength = -1;
		}

		IndexOfResult(int idx, int plen) {
			index = idx;
			patternLength = plen;
		}
	}

	/**
	 * Returns the hit for the first marker, in vector order, that occurs anywhere in contents.
	 * This is not necessarily the earliest position in contents. With no hit, or with an empty
	 * vector, index and patternLength are both -1.
	 */
	private static IndexOfResult indexOf(String contents, Vector<String> to) {
		int result;
		String current;

		for (Iterator<String> it = to.iterator(); it.hasNext();) {
			current = (String) it.next();
			result = contents.indexOf(current);
			if (result >= 0) {
				return new IndexOfResult(result, current.length());
			}
		}
		return new IndexOfResult();
	}

	/**
	 * Retrieves a String content between from and to denoted by strings in
	 * Vectors from and to. Retrieves with the first found start end end marks.
	 * 
	 * @param s
	 * @param from
	 * @param to
	 * @return String
	 */
	public static String getPart(String s, Vector<String> from,
			Vector<String> to) {
		String result = "";

		IndexOfResult indexOfStart = indexOf(s, from);
		// The part starts just after the begin mark and ends just before the end mark, so both
		// marks are excluded. Example: s "ab[X]cd" with from "[" and to "]" gives sp 3, ep 4 and
		// the result "X". A missing mark, or an end before the start, yields "".
		int sp = indexOfStart.index + indexOfStart.patternLength;
		IndexOfResult indexOfEnd = indexOf(s, to);
		int ep = indexOfEnd.index;

		if (sp >= 0 && sp < ep) {
			result = s.substring(
					sp,
					ep);
		}

		return result;
	}

	/**
	 * Tries to retrieve a protected part of a class saving user written parts
	 * from the time element is saved. Returns the empty string in case there is
	 * no protected class part file for <code>type</code>.
	 * 
	 * @param type
	 */
	public static String tryOpenProtectedPart(Type type, boolean server) {
		String result;

		File file = getProtectedPartFile(type, server);

		if (file.exists()) {
			try {
				result = FileManagement.openFile(file);
			} catch (IOException e) {
				result = "";
				System.out.println(e.getMessage());
			}
		} else {
			result = "";
		}

		return result;
	}

	/**
	 * Tries to retrieve a protected part of a class that is stored in the
	 * database. Returns null in case there is no protected database
	 * class part file for <code>type</code>.
	 * 
	 * @param type
	 * @return String
	 */
	public static String tryOpenProtectedDataBasePart(Type type) {
		String result;

		File file = getProtectedDatabasePartFile(type);

		if (file.exists()) {
			try {
				result = FileManagement.openFile(file);
			} catch (IOException e) {
				result = null;
				System.out.println(e.getMessage());
			}
		} else {
			result = null;
		}

		return result;
	}

	/**
	 * Tries to retrieve an import of a class saving user written imports from
	 * the time an element is saved. Returns the empty string in case there is
	 * no import file for <code>tpe</code>.
	 * 
	 * @param tpe
	 * @param server
	 * @return String
	 */
	public static String tryOpenImport(Type tpe, boolean server) {
		String result;

		File file = getImportFile(tpe, server);

		if (file.exists()) {
			try {
				result = FileManagement.openFile(file);
			} catch (IOException e) {
				result = "";
				System.out.println(e.getMessage());
			}
		} else {
			result = "";
		}

		return result;
	}

	/**
	 * Saves a protected part of a class that is stored in the database using
	 * its associated file.
	 * 
	 * @param type
	 * @param packageText
	 * @param from
	 * @param to
	 */
	public static void saveProtectedDatabaseClassPart(Type type,
			String packageText, Vector<String> from, Vector<String> to) {
		// The marks are excluded, as in getPart. Nothing is written when a mark is missing, so any
		// earlier file for the type is left as it is.
		IndexOfResult indexOfStart = indexOf(packageText, from);
		int sp = indexOfStart.index + indexOfStart.patternLength;
		IndexOfResult indexOfEnd = indexOf(packageText, to);
		int ep = indexOfEnd.index;

		if (sp >= 0 && sp < ep) {
			saveProtectedDatabaseClassPart(type, packageText.substring(sp, ep));
		}
	}

	/**
	 * Saves a protected part of a class using its associated file.
	 * 
	 * @param element
	 * @param packageText
	 * @param from
	 * @param to
	 */
	public static void saveProtectedClassPart(Type element, String packageText,
			Vector<String> from, Vector<String> to, boolean server) {
		IndexOfResult indexOfStart = indexOf(packageText, from);
		int sp = indexOfStart.index + indexOfStart.patternLength;
		IndexOfResult indexOfEnd = indexOf(packageText, to);
		int ep = indexOfEnd.index;

		if (sp >= 0 && sp < ep) {
			saveProtectedClassPart(
					element,
					packageText.substring(sp, ep),
					server);
		}
	}

	/**
	 * Saves a protected part of a wrapper class using its associated file.
	 * 
	 * @param f
	 * @param string
	 * @param from
	 * @param to
	 */
	public static void saveWrapperProtected(Field f, String string,
			Vector<String> from, Vector<String> to) {
		IndexOfResult indexOfStart = indexOf(string, from);
		int sp = indexOfStart.index + indexOfStart.patternLength;
		IndexOfResult indexOfEnd = indexOf(string, to);
		int ep = indexOfEnd.index;

		if (sp >= 0 && sp < ep) {
			saveProtectedWrapperPart(f, string.substring(sp, ep));
		}
	}

	/**
	 * Tries to determine the import part in a String using upto marks to denote
	 * upper bounds and saves it in a file associated with the class in
	 * question.
	 * 
	 * @param tpe
	 * @param text
	 * @param upto
	 * @param server
	 */
	public static void saveImport(Type tpe, String text, Vector<String> upto,
			boolean server) {
		// The import part is everything before the first upto mark found. A mark at position 0, or
		// no mark at all (ep -1), saves nothing and leaves an earlier import file as it is.
		int sp = 0;
		IndexOfResult indexOfEnd = indexOf(text, upto);
		int ep = indexOfEnd.index;

		if (sp < ep) {
			saveImport(
					tpe,
					text.substring(sp, ep),
					server);
		}
	}

	/**
	 * Saves the imports of a wrapper class if there are imports contained in
	 * them.
	 * 
	 * @param f
	 * @param what
	 * @param upto
	 * @throws IOException
	 */
	public static void saveWrapperImport(Field f, String what, Vector<String> upto)
			throws IOException {
		// Same rule as saveImport: only text before a mark found at a position above 0 is saved.
		int sp = 0;
		IndexOfResult indexOfEnd = indexOf(what, upto);
		int ep = indexOfEnd.index;

		if (sp < ep) {
			saveWrapperImport(
					f,
					what.substring(
							sp,
							ep));
		}
	}

	/**
	 * Saves a sorter method associated with a vector.
	 * 
	 * @param string
	 * @param field
	 * @throws IOException
	 */
	public static void trySaveSorter(String string, Field field)
			throws IOException {
		Vector<String> from = Operation.generateSortVectorMethodBeginMark(field);
		Vector<String> to = Operation.generateSortVectorMethodEndMark(field);

		IndexOfResult indexOfStart = indexOf(string, from);
		// Unlike the protected parts, the sorter keeps its marks: sp is the start of the begin
		// mark and ep is the end of the end mark.
		int sp = indexOfStart.index;
		IndexOfResult indexOfEnd = indexOf(string, to);
		int ep = indexOfEnd.index + indexOfEnd.patternLength;

		if (sp >= 0 && sp < ep) {
			String sorter = string.substring(sp, ep);
			if (!sorter.equals("")) {
				trySaveFoundSorter(sorter, field);
			}
		}
	}

	private static void trySaveFoundSorter(String string, Field field)
			throws IOException {
		File sorterFile = getSorterFile(field);

		saveFile(sorterFile, string, false);
	}

	/**
	 * Tries to open the sorter of a field and returns it as String.
	 * 
	 * @param field
	 * @return String
	 */
	public static String tryOpenSorter(Field field) {
		File sorterFile;
		String result;

		try {
			sorterFile = getSorterFile(field);
			if (!sorterFile.exists()) {
				result = "";
			} else {
				result = openFile(sorterFile);
			}
		} catch (IOException e) {
			System.out.println(e.getMessage());
			result = "";
		}

		return result;
	}

	/**
	 * Tries to open the import of a wrapper class to a field and returns it as
	 * String.
	 * 
	 * @param field
	 * @return String
	 */
	public static String tryOpenWrapperImport(Field field) {
		File wrapperFile;
		String result;

		try {
			wrapperFile = getWrapperImportFile(field);
			if (!wrapperFile.exists()) {
				result = "";
			} else {
				result = openFile(wrapperFile);
			}
		} catch (IOException e) {
			System.out.println(e.getMessage());
			result = "";
		}

		return result;
	}

	/**
	 * Tries to open the protected part of a wrapper class to a field and
	 * returns it as String.
	 * 
	 * @param field
	 * @return String
	 */
	public static String tryOpenWrapperProtected(Field field) {
		File wrapperFile;
		String result;

		try {
			wrapperFile = getProtectedWrapperFile(field);
			if (!wrapperFile.exists()) {
				result = "";
			} else {
				result = openFile(wrapperFile);
			}
		} catch (IOException e) {
			System.out.println(e.getMessage());
			result = "";
		}

		return result;
	}

	private static File getSorterFile(Field field) throws IOException {
		File result, classDirectory;

		classDirectory = getClassGojaDirectory(field.getContainingType());
		if (!classDirectory.exists()) {
			if (!classDirectory.mkdir()) {
				throw new IOException("Class directory does not exist and cannot be created!");
			}
		}

		result = new File(classDirectory, getSorterFileName(field));

		return result;
	}

	private static File getWrapperImportFile(Field field) throws IOException {
		File result, classDirectory;

		classDirectory = getClassGojaDirectory(field.getContainingType());
		if (!classDirectory.exists()) {
			if (!classDirectory.mkdir()) {
				throw new IOException("Class directory does not exist and cannot be created!");
			}
		}

		result = new File(classDirectory, getWrapperImportFileName(field));

		return result;
	}

	private static String getSorterFileName(Field field) {
		return field.getName() + SorterSuffix;
	}

	private static String getWrapperImportFileName(Field field) {
		return field.getName() + WrapperSuffix + ImportSuffix;
	}

	/**
	 * Tries to replace a section marked with from and to in newString by a
	 * section likewise marked in oldString.
	 * 
	 * @param from
	 * @param to
	 * @return String
	 */
	public static String replace(String oldString, String newString,
			Vector<String> from, Vector<String> to) {
		return replace(oldString, newString, from, to, false);
	}

	/**
	 * 
	 * Tries to replace a section marked with from and to in newString by a
	 * section likewise marked in oldString. The variable <code>part</code>
	 * denotes whether <code>from</code> and <code>to</code> contain only the
	 * middle part, stripping only the material before <code>from</code> and
	 * after <code>to</code>.
	 * 
	 * @param from
	 * @param to
	 * @param part
	 * @return String
	 */
	public static String replace(String oldString, String newString,
			Vector<String> from, Vector<String> to, boolean part) {
		IndexOfResult indexOfStart = indexOf(oldString, from);
		int posFrom = indexOfStart.index;
		IndexOfResult indexOfEnd = indexOf(oldString, to);
		int posTo = indexOfEnd.index + indexOfEnd.patternLength;

		// With part false, the old section including both marks replaces the new section including
		// both marks: old "a[X]b" and new "c[Y]d" give "c[X]d". With part true, the checks on
		// oldString are skipped and the whole of oldString goes between the marks of newString:
		// old "X" and new "c[Y]d" give "c[X]d". If oldString lacks the marks and part is false,
		// newString is returned unchanged.
		if ((part || posFrom >= 0)
				&& (part || posFrom < posTo)) {
			IndexOfResult indexOfStartNew = indexOf(newString, from);
			IndexOfResult indexOfEndNew = indexOf(newString, to);
			int posFromNew = indexOfStartNew.index;
			posFromNew += (part ? indexOfStartNew.patternLength : 0);
			int posToNew = indexOfEndNew.index;
			posToNew += (part ? 0 : indexOfEndNew.patternLength);

			String prefix = newString.substring(
					0,
					posFromNew);
			String replacer = part ? oldString : oldString.substring(
					posFrom,
					posTo);

			String suffix = newString.substring(
					posToNew,
					newString.length());

			return prefix + replacer + suffix;
		} else {
			return newString;
		}
	}

	/**
	 * The end mark of the old text is the single mark looked for in the new text. The whole old
	 * section, both marks included, takes the place of that mark. Example: old "x<B>body<E>y" and
	 * new "pre<E>post" give "pre<B>body<E>post". Without both marks in oldString, newString is
	 * returned unchanged.
	 */
	public static String replaceMigrate(String oldString, String newString,
			Vector<String> from,
			Vector<String> toSourceASWELLAStoANDFromTarget) {

		IndexOfResult indexOfStart = indexOf(oldString, from);
		int posFrom = indexOfStart.index;
		IndexOfResult indexOfEnd = indexOf(oldString,
				toSourceASWELLAStoANDFromTarget);
		int posTo = indexOfEnd.index + indexOfEnd.patternLength;

		if (posFrom >= 0
				&& posFrom < posTo) {
			// the marked section of oldString replaces the mark in newString
			IndexOfResult indexOfStartNew = indexOf(newString,
					toSourceASWELLAStoANDFromTarget);
			int posFromNew = indexOfStartNew.index;
			int posToNew = indexOfStartNew.index
					+ indexOfStartNew.patternLength;

			String prefix = newString.substring(
					0,
					posFromNew);
			String replacer = oldString.substring(
					posFrom,
					posTo);

			String suffix = newString.substring(
					posToNew,
					newString.length());

			return prefix + replacer + suffix;
		} else {
			return newString;
		}

	}

	/**
	 * Replaces a section from the start of a string marked by <code>to</code>
	 * by a new string <code>toBeInserted</code>.
	 * 
	 * @param insertee
	 * @param to
	 * @param toBeInserted
	 * @return String
	 */
	public static String replaceFromStartTo(String insertee, Vector<String> to,
			String toBeInserted) {
		IndexOfResult indexOfEnd = indexOf(insertee, to);
		int posTo = indexOfEnd.index;

		// A mark at position 0 also returns insertee unchanged, as does a missing mark. Example:
		// insertee "old\nMARKrest" with toBeInserted "new\n" gives "new\nMARKrest".
		if (posTo > 0) {
			return toBeInserted + insertee.substring(posTo, insertee.length());
		} else {
			return insertee;
		}
	}

	// Backup section
	/**
	 * Sets the backup and sets the source directory and back up directory.
	 * Backup directory need to exist, source directory too.
	 * 
	 * @param sourceDirectory
	 * @param backupDirectory
	 * @throws IOException
	 */
	public static void setBackup(File sourceDirectory, File backupDirectory)
			throws IOException {
		// Both must already be directories; otherwise nothing is changed.
		if (!sourceDirectory.isDirectory() || !backupDirectory.isDirectory()) {
			throw new IOException(sourceDirectory.getPath()
					+ " or "
					+ backupDirectory.getPath()
					+ " is not a directory!");
		}

		FileManagement.sourceDirectory = sourceDirectory;
		FileManagement.backupDirectory = backupDirectory;
		backup = true;
	}

	/**
	 * Sets backup to false and clears the source and backup directory.
	 */
	public static void setNoBackup() {
		backup = false;
		sourceDirectory = null;
		backupDirectory = null;
	}

	/**
	 * The only instance is created in openResourceFile, to reach the class loader.
	 */
	@SuppressWarnings("unused")
	private FileManagement() {
	}

	/**
	 * Sets the Java source directory of the unique or server project. With a
	 * package prefix the prefix directories are created below it.
	 * 
	 * @param javaUniqueOrServerProjectBase
	 * @param firstGeneration
	 * @param modelName
	 */
	public static void setJavaUniqueOrServerProjectSource(
			File javaUniqueOrServerProjectBase,
			boolean firstGeneration, String modelName) {
		// An existing "src" directory is used and sets hasExistingSrcFile. On the first generation
		// "src" is created, but hasExistingSrcFile stays false because it is computed before that.
		// Otherwise the project directory itself is the source root.
		File explicitCandidate = new File(javaUniqueOrServerProjectBase, StandardJavaSourceDirectoryName);
		hasExistingSrcFile = explicitCandidate.exists() && explicitCandidate.isDirectory();
		if (hasExistingSrcFile) {
			// default directory is used
			javaUniqueOrServerSource = explicitCandidate;
		} else if (explicitCandidate.exists()) {
			javaUniqueOrServerSource = explicitCandidate;
		} else if (firstGeneration) {
			// generate extra source file directory
			explicitCandidate.mkdir();
			javaUniqueOrServerSource = explicitCandidate;
		} else {
			javaUniqueOrServerSource = javaUniqueOrServerProjectBase;
		}
		// With a package prefix, the source root moves down to the last prefix directory, and each
		// step is created as needed. All packages set later therefore lie below the prefix.
		if (!Settings.settings.hasPackagePrefix()) {
			return;
		} else {
			PackageStructureConstants.setPackagePrefixPath(Settings.settings.getPackagePrefix());
			PackageStructureConstants.setModelName(modelName);
			Iterator<String> steps = PackageStructureConstants.iteratorOnPrefixDirectoryList();
			File currentCandidate = javaUniqueOrServerSource;
			while (steps.hasNext()) {
				String current = steps.next();
				currentCandidate = new File(currentCandidate, current);
				if (!currentCandidate.exists()) {
					currentCandidate.mkdir();
				}
			}
			javaUniqueOrServerSource = currentCandidate;
		}
	}

	private static void setClientProjectSource(File file) {
		clientProjectSource = file;
	}

	public static File getClientProjectSource() {
		return clientProjectSource;
	}

	private static void setCommonProjectSource(File file) {
		commonProjectSource = file;
	}

	public static File getCommonProjectSource() {
		return commonProjectSource;
	}

	private static void setMainProjectSource(File file) {
		mainProjectSource = file;
	}

	public static File getMainProjectSource() {
		return mainProjectSource;
	}

	/**
	 * True only when "src" already existed before setJavaUniqueOrServerProjectSource ran.
	 */
	public static boolean hasSeparateSourceFiles() {
		return hasExistingSrcFile;
	}

	/**
	 * Returns the Java source directory of the unique or server project.
	 * 
	 * @return File
	 */
	public static File getJavaUniqueOrServerSource() {
		return javaUniqueOrServerSource;
	}

	/**
	 * Sets the Model package in the Java source directory.
	 * 
	 * @param modelPackage
	 */
	public static void setModelPackage(File modelPackage) {
		FileManagement.modelPackage = modelPackage;
	}

	/**
	 * Returns the Model package in the Java source directory.
	 * 
	 * @return File
	 */
	public static File getModelPackage() {
		return modelPackage;
	}

	/**
	 * Sets the Server package in the Java source directory.
	 * 
	 * @param serverPackage
	 */
	public static void setServerPackage(File serverPackage) {
		FileManagement.serverPackage = serverPackage;
	}

	/**
	 * Returns the Server package in the Java source directory.
	 * 
	 * @return File
	 */
	public static File getServerPackage() {
		return serverPackage;
	}

	/**
	 * Sets the model Visitor package in the Java source directory.
	 * 
	 * @param modelVisitorPackage
	 */
	public static void setModelVisitorPackage(File modelVisitorPackage) {
		FileManagement.modelVisitorPackage = modelVisitorPackage;
	}

	/**
	 * Returns the model Visitor package in the Java source directory.
	 * 
	 * @return File
	 */
	public static File getModelVisitorPackage() {
		return modelVisitorPackage;
	}

	private static void setMetaPackage(File metaPackage) {
		FileManagement.metaPackage = metaPackage;
	}

	/**
	 * Sets the Persistence package in the Java source directory.
	 * 
	 * @param persistencePackage
	 */
	public static void setPersistencePackage(File persistencePackage) {
		FileManagement.persistencePackage = persistencePackage;
	}

	/**
	 * Sets the Test package in the Java source directory.
	 * 
	 * @param testPackage
	 */
	public static void setTestPackage(File testPackage) {
		FileManagement.testPackage = testPackage;
	}

	/**
	 * Returns the Persistence package in the Java source directory.
	 * 
	 * @return File
	 */
	public static File getPersistencePackage() {
		return persistencePackage;
	}

	/**
	 * Returns the Test package in the Java source directory.
	 * 
	 * @return File
	 */
	public static File getTestPackage() {
		return testPackage;
	}

	/**
	 * Sets the View package in the client source directory.
	 * 
	 * @param viewPackage
	 */
	public static void setViewPackage(File viewPackage) {
		FileManagement.viewPackage = viewPackage;
	}

	/**
	 * Returns the View package in the client source directory.
	 * 
	 * @return File
	 */
	public static File getViewPackage() {
		return viewPackage;
	}

	/**
	 * Sets the ViewClient package in the client source directory.
	 * 
	 * @param clientPackage
	 */
	public static void setViewClientPackage(File clientPackage) {
		viewClientPackage = clientPackage;
	}

	/**
	 * Returns the ViewClient package in the client source directory.
	 * 
	 * @return File
	 */
	public static File getViewClientPackage() {
		return viewClientPackage;
	}

	/**
	 * Sets the view resource directory in the client source directory.
	 * 
	 * @param viewResourceDirectory
	 */
	public static void setViewResourceDirectory(File viewResourceDirectory) {
		FileManagement.viewResourceDirectory = viewResourceDirectory;
	}

	/**
	 * Returns the view resource directory in the client source directory.
	 * 
	 * @return File
	 */
	public static File getViewResourceDirectory() {
		return viewResourceDirectory;
	}

	/**
	 * Sets the view Visitor package.
	 * 
	 * @param modelVisitorPackage
	 */
	public static void setViewVisitorPackage(File modelVisitorPackage) {
		FileManagement.viewVisitorPackage = modelVisitorPackage;
	}

	/**
	 * Returns the view Visitor package.
	 * 
	 * @return File
	 */
	public static File getViewVisitorPackage() {
		return viewVisitorPackage;
	}

	/**
	 * Sets the view Objects package.
	 * 
	 * @param viewObjectsPackage
	 */
	public static void setViewObjectsPackage(File viewObjectsPackage) {
		FileManagement.viewObjectsPackage = viewObjectsPackage;
	}

	/**
	 * Returns the view Objects package.
	 * 
	 * @return File
	 */
	public static File getViewObjectsPackage() {
		return viewObjectsPackage;
	}

	/**
	 * Sets the current Oracle target directory and the number file in it.
	 * 
	 * @param currentOracleTarget
	 */
	public static void setCurrentOracleTarget(File currentOracleTarget)
			throws IOException {
		FileManagement.currentOracleTarget = currentOracleTarget;
		// The number file follows the current target, so copyNumberFileToOracleTarget writes into
		// the current version directory.
		theCurrentNumberFile = new File(currentOracleTarget, TheNumberFileName);
	}

	/**
	 * Returns the current Oracle target directory.
	 * 
	 * @return File
	 */
	public static File getCurrentOracleTarget() {
		return currentOracleTarget;
	}

	public static File getTheOracleSchemaFileName() {
		return new File(getTheModelDirectory(), TheOracleSchemaFileName);
	}

	public static File getTheTableDeleteScript() {
		return new File(getTheModelDirectory(), TheOracleTablesDeleteFileName);
	}

	/**
	 * Sets the last Oracle target directory.
	 * 
	 * @param lastOracleTarget
	 */
	public static void setLastOracleTarget(File lastOracleTarget)
			throws IOException {
		FileManagement.lastOracleTarget = lastOracleTarget;
	}

	/**
	 * Returns the last Oracle target directory.
	 * 
	 * @return File
	 */
	public static File getLastOracleTarget() throws IOException {
		return lastOracleTarget;
	}

	/**
	 * Starts to record the method files generated in a set.
	 */
	public static void startRecording() {
		// A new set is made each time, so earlier recordings are dropped. restartRecording, by
		// contrast, keeps the current set.
		savedFiles = new TreeSet<File>();
		recording = true;
	}

	/**
	 * Pauses to record the method files generated in a set.
	 */
	public static void pauseRecording() {
		// The set is kept, but files saved while paused are not added and so count as unused at
		// stopRecording.
		recording = false;
	}

	/**
	 * Restarts to record the method files generated in a set.
	 */
	public static void restartRecording() {
		recording = true;
	}

	/**
	 * Cleans the Goja directory before new model parts are generated. All
	 * sub-directories are deleted; model files, XML files and hidden files in
	 * the model directory itself are kept.
	 */
	public static void cleanGojaDirectory() {
		File current;

		if (getTheModelDirectory().exists()) {
			File[] gojaFiles = getTheModelDirectory().listFiles();
			for (int i = 0; i < gojaFiles.length; i++) {
				current = gojaFiles[i];
				// Every sub-directory is removed, including the per-type directories that hold
				// goja method, comment, import and protected-part files, and the "_." clip
				// directories.
				if (current.isDirectory()) {
					deleteDirectoryOrFile(current);
				} else {
					tryDeleteCurrentGojaFile(current);
				}
			}
		}
	}

	/**
	 * Deletes a file or a directory with all its contents.
	 * 
	 * @param fileOrDirectory
	 */
	private static void deleteDirectoryOrFile(File fileOrDirectory) {
		File[] containedFiles;

		if (fileOrDirectory.isDirectory()) {
			containedFiles = fileOrDirectory.listFiles();
			for (int i = 0; i < containedFiles.length; i++) {
				deleteDirectoryOrFile(containedFiles[i]);
			}
		}
		fileOrDirectory.delete();
	}

	/**
	 * Deletes a file unless it is a system file.
	 * 
	 * @param current
	 */
	private static void tryDeleteCurrentGojaFile(File current) {
		if (isSystemFile(current)) {
			return;
		}

		current.delete();
	}

	/**
	 * Determine whether a file is a system file.
	 * 
	 * @param current
	 * @return boolean
	 */
	private static boolean isSystemFile(File current) {
		// The "_." check comes first, so clip files saved in the model directory itself, such as
		// those from saveToStringType, are deleted by cleanGojaDirectory even when they end in
		// .xml. Only .goja files, .xml files and other "."-prefixed names survive.
		if (current.getName().startsWith(ClipHiddenPrefix)) {
			return false;
		}
		if (hasGojaExtension(current)) {
			return true;
		}
		if (hasXMLExtension(current)) {
			return true;
		}

		return current.getName().startsWith(HiddenPrefix);
	}

	private static boolean hasGojaExtension(File current) {
		return current.getName().endsWith(".goja");
	}

	private static boolean hasXMLExtension(File current) {
		return current.getName().endsWith(XMLExtension);
	}

	/**
	 * Stops to record the method files generated in a set.
	 */
	public static void stopRecording(Model model, boolean withGWT)
			throws IOException {
		recording = false;
		// Replaces the previous result, and a package gets a key only when its directory exists.
		// savedFiles must come from startRecording.
		notUsedFiles = new Hashtable<File, Vector<File>>();
		Vector<File> notUsed = new Vector<File>();
		File[] modelFiles;
		File current, possiblePartDirectory;

		// Model package files are collected two levels deep: directly, and in each part
		// sub-directory. The meta and visitor directories are skipped there because they get their
		// own entries below. All these files are stored under the model package key.
		if (modelPackage != null && modelPackage.exists()) {
			modelFiles = modelPackage.listFiles();
			for (int i = 0; i < modelFiles.length; i++) {
				current = modelFiles[i];
				if (isJavaFile(current) && !savedFiles.contains(current)) {
					notUsed.add(current);
				}
			}
			// also for the parts
			File[] modelPackageFiles = modelPackage.listFiles();
			for (int i = 0; i < modelPackageFiles.length; i++) {
				possiblePartDirectory = modelPackageFiles[i];
				if (possiblePartDirectory
						.isDirectory()
						&& !possiblePartDirectory.equals(metaPackage)
						&& !possiblePartDirectory
								.equals(modelVisitorPackage)) {
					modelFiles = possiblePartDirectory.listFiles();
					for (int j = 0; j < modelFiles.length; j++) {
						current = modelFiles[j];
						if (isJavaFile(current)
								&& !savedFiles.contains(current)) {
							notUsed.add(current);
						}
					}
				}
			}
			notUsedFiles.put(modelPackage, notUsed);
		}

		notUsed = new Vector<File>();
		if (persistencePackage != null && persistencePackage.exists()) {
			modelFiles = persistencePackage.listFiles();
			for (int i = 0; i < modelFiles.length; i++) {
				current = modelFiles[i];
				if (isJavaFile(current) && !savedFiles.contains(current)) {
					notUsed.add(current);
				}
			}
			notUsedFiles.put(persistencePackage, notUsed);
		}

		notUsed = new Vector<File>();
		if (serverPackage != null && serverPackage.exists()) {
			modelFiles = serverPackage.listFiles();
			for (int i = 0; i < modelFiles.length; i++) {
				current = modelFiles[i];
				if (isJavaFile(current) && !savedFiles.contains(current)) {
					notUsed.add(current);
				}
			}
			notUsedFiles.put(serverPackage, notUsed);
		}

		notUsed = new Vector<File>();
		if (modelVisitorPackage != null && modelVisitorPackage.exists()) {
			modelFiles = modelVisitorPackage.listFiles();
			for (int i = 0; i < modelFiles.length; i++) {
				current = modelFiles[i];
				if (isJavaFile(current) && !savedFiles.contains(current)) {
					notUsed.add(current);
				}
			}
			notUsedFiles.put(modelVisitorPackage, notUsed);
		}

		notUsed = new Vector<File>();
		if (viewPackage != null && viewPackage.exists()) {
			modelFiles = viewPackage.listFiles();
			for (int i = 0; i < modelFiles.length; i++) {
				current = modelFiles[i];
				if (isJavaFile(current) && !savedFiles.contains(current)) {
					notUsed.add(current);
				}
			}
			notUsedFiles.put(viewPackage, notUsed);
		}

		notUsed = new Vector<File>();
		if (viewObjectsPackage != null && viewObjectsPackage.exists()) {
			modelFiles = viewObjectsPackage.listFiles();
			for (int i = 0; i < modelFiles.length; i++) {
				current = modelFiles[i];
				if (isJavaFile(current) && !savedFiles.contains(current)) {
					notUsed.add(current);
				}
			}
			notUsedFiles.put(viewObjectsPackage, notUsed);
		}

		notUsed = new Vector<File>();
		if (viewVisitorPackage != null && viewVisitorPackage.exists()) {
			modelFiles = viewVisitorPackage.listFiles();
			for (int i = 0; i < modelFiles.length; i++) {
				current = modelFiles[i];
				if (isJavaFile(current) && !savedFiles.contains(current)) {
					notUsed.add(current);
				}
			}
			notUsedFiles.put(viewVisitorPackage, notUsed);
		}

		notUsed = new Vector<File>();
		if (metaPackage != null && metaPackage.exists()) {
			File[] metaFiles = metaPackage.listFiles();
			for (int i = 0; i < metaFiles.length; i++) {
				current = metaFiles[i];
				if (isJavaFile(current) && !savedFiles.contains(current)) {
					notUsed.add(current);
				}
			}
			notUsedFiles.put(metaPackage, notUsed);
		}

		notUsed = new Vector<File>();
		if (viewClientPackage != null
				&& viewClientPackage.exists()) {
			File[] clientFiles = viewClientPackage.listFiles();
			for (int i = 0; i < clientFiles.length; i++) {
				current = clientFiles[i];
				if (isJavaFile(current) && !savedFiles.contains(current)) {
					notUsed.add(current);
				}
			}
			notUsedFiles.put(viewClientPackage, notUsed);
		}

		if (withGWT) {
			notUsed = new Vector<File>();
			File packge = getGWTClientViewPackage(model.getName());
			if (packge != null && packge.exists()) {
				File[] files = packge.listFiles();
				for (int i = 0; i < files.length; i++) {
					current = files[i];
					if (isJavaFile(current) && !savedFiles.contains(current)) {
						notUsed.add(current);
					}
				}
				notUsedFiles.put(packge, notUsed);
			}

			notUsed = new Vector<File>();
			packge = getGWTClientViewObjectsPackage(model.getName());
			if (packge != null && packge.exists()) {
				File[] files = packge.listFiles();
				for (int i = 0; i < files.length; i++) {
					current = files[i];
					if (isJavaFile(current) && !savedFiles.contains(current)) {
						notUsed.add(current);
					}
				}
				notUsedFiles.put(packge, notUsed);
			}

			notUsed = new Vector<File>();
			packge = getGWTVisitorPackage(model.getName());
			if (packge != null && packge.exists()) {
				File[] files = packge.listFiles();
				for (int i = 0; i < files.length; i++) {
					current = files[i];
					if (isJavaFile(current) && !savedFiles.contains(current)) {
						notUsed.add(current);
					}
				}
				notUsedFiles.put(packge, notUsed);
			}

			notUsed = new Vector<File>();
			packge = getGWTClientClientViewPackage(model.getName());
			if (packge != null && packge.exists()) {
				File[] files = packge.listFiles();
				for (int i = 0; i < files.length; i++) {
					current = files[i];
					if (isJavaFile(current) && !savedFiles.contains(current)) {
						notUsed.add(current);
					}
				}
				notUsedFiles.put(packge, notUsed);
			}
		}
	}

	/**
	 * Copies the number file into the oracle directory.
	 * 
	 * @throws IOException
	 */
	public static void copyNumberFileToOracleTarget() throws IOException {
		// doNotSaveIfExists is true, so a number file already in the version directory is kept.
		// theCurrentNumberFile is set by setCurrentOracleTarget, so generateOracleDirectory must
		// run first.
		saveFile(
				theCurrentNumberFile,
				loadTypeNumbers(),
				true);
	}

	/**
	 * Each part gets its own sub-directory of the model package, created on demand; stopRecording
	 * scans these one level deep.
	 */
	public static File getModelPackage(Part part) {
		File partModelPackage;

		if (part == null) {
			return getModelPackage();
		} else {
			partModelPackage = new File(getModelPackage(), part.getName().getLongName());
			if (!partModelPackage.exists()) {
				partModelPackage.mkdir();
			}
			return partModelPackage;
		}
	}

	public static void saveViewClientFile(String targetName) throws IOException {
		saveClipFile(
				getTheViewClientClipDirectory(),
				targetName,
				getViewClientPackage(),
				targetName);
	}

	public static void saveModelFile(String targetName, String sourceName)
			throws IOException {
		saveClipFile(getTheModelDirectory(), targetName, getModelPackage(), sourceName);
	}

	public static void saveClipFile(File clipDirectory, String targetName,
			File sourcePackage, String sourceName)
					throws IOException {
		File toStringFile;
		File toStringSaveFile;

		toStringFile = new File(sourcePackage, sourceName + ".java");
		// The clip copy drops ".java": ToString$Visitor.java in the model package is kept as
		// "_.ToString" in the model directory.
		toStringSaveFile = new File(clipDirectory, targetName);

		String toStringContents = openFile(toStringFile);
		saveFile(toStringSaveFile, toStringContents, false);
	}

	public static void saveToStringType() throws IOException {
		saveModelFile(ToStringSaveFileName, "ToString$Visitor");
	}

	public static void saveGetIconInfoType() throws IOException {
		saveModelFile(GetIconInfoSaveFileName, "GetIconInfo$Visitor");
	}

	public static void saveGUIConstants() throws IOException {
		saveViewClientFile("GUIConstants");
	}

	public static void saveIconManager() throws IOException {
		saveViewClientFile("IconManager");
	}

	public static void saveMainView() throws IOException {
		saveViewClientFile("MainView");
	}

	public static boolean handleViewRessources(boolean store) {
		try {
			File companyRessourceDirectory;
			File clientRessourceDirectory;

			// With store true, the generated view resources are copied into the clip directory;
			// with store false, they are copied back. Only direct entries are copied. An
			// IOException stops the copy midway and returns false, leaving the files copied so
			// far.
			companyRessourceDirectory = store ? getViewResourceDirectory()
					: getTheViewResourceClipDirectory();
			clientRessourceDirectory = store ? getTheViewResourceClipDirectory()
					: getViewResourceDirectory();

			File[] files = companyRessourceDirectory.listFiles();

			for (int i = 0; i < files.length; i++) {
				copyBinaryFile(
						files[i],
						new File(
								clientRessourceDirectory,
								files[i].getName()));
			}
			return true;
		} catch (IOException ioe) {
			return false;
		}
	}

	public static void handleAdditionalFiles() throws IOException {
		File source = FileManagement.getTheAdditionalClipDirectory();
		File target = getJavaUniqueOrServerSource();

		copyBinaryFilePossiblyCreateTarget(source, target);
	}

	public static void copyBinaryFile(File source, File target) throws IOException {
		FileInputStream fin = new FileInputStream(source);
		FileOutputStream fout = new FileOutputStream(target);
		byte[] b = new byte[1024];
		int noOfBytes = 0;

		while ((noOfBytes = fin.read(b)) != -1) {
			fout.write(
					b,
					0,
					noOfBytes);
		}

		fin.close();
		fout.close();

	}

	public static void copyBinaryFile(InputStream resource, File target)
			throws IOException {
		// An existing target is left alone and the stream is not read; Files.copy would otherwise
		// throw FileAlreadyExistsException.
		if (target.exists()) {
			return;
		}

		Files.copy(
				resource,
				Paths.get(target.getAbsolutePath()));
	}

	public static boolean trySubstituteModelFile(String targetName, String sourceName) {
		return trySubstituteClipFile(
				getModelPackage(),
				targetName,
				getTheModelDirectory(),
				sourceName);
	}

	public static boolean trySubstituteViewClientFile(String targetName) {
		return trySubstituteClipFile(
				getViewClientPackage(),
				targetName,
				getTheViewClientClipDirectory(),
				targetName);
	}

	public static boolean trySubstituteClipFile(File targetDirectory,
			String targetName,
			File sourceDirectory,
			String sourceName) {
		File toStringFile;
		File toStringSaveFile;

		// The reverse of saveClipFile: the clip file is written back as "<targetName>.java" into
		// the target package. true is returned once the clip file could be read.
		toStringFile = new File(targetDirectory, targetName + ".java");
		toStringSaveFile = new File(sourceDirectory, sourceName);

		try {
			String toStringContents = openFile(toStringSaveFile);
			saveFile(toStringFile, toStringContents, false);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean trySubstituteToStringFile() {
		return trySubstituteModelFile("ToString$Visitor", ToStringSaveFileName);
	}

	public static boolean trySubstituteGetIconInfoFile() {
		return trySubstituteModelFile(
				"GetIconInfo$Visitor",
				GetIconInfoSaveFileName);
	}

	public static boolean trySubstituteGUIConstants() {
		return trySubstituteViewClientFile("GUIConstants");
	}

	public static boolean trySubstituteIconManager() {
		return trySubstituteViewClientFile("IconManager");
	}

	public static boolean trySubstituteMainView() {
		return trySubstituteViewClientFile("MainView");
	}

	public static String getServerClientView(Server server, boolean protectedPart)
			throws IOException {
		File target;

		// Unless protectedPart is set, the clip copy is preferred over the generated file. The
		// result is null when neither exists.
		if (!protectedPart) {
			File clipped = new File(
					getTheViewClientClipDirectory(),
					JavaTypesGenerator.generateClientViewName(server));

			if (clipped.exists()) {
				return openFile(clipped);
			}
		}

		target = new File(
				getViewClientPackage().getPath()
						+ File.separator
						+ JavaTypesGenerator.generateClientViewName(server)
						+ ".java");
		if (target.exists()) {
			return openFile(target);
		}

		return null;
	}

	public static void saveServerClientView(String clientViewName, String clientView) {
		// The name is used as given, without ".java", inside the view client clip directory.
		File target = new File(getTheViewClientClipDirectory(), clientViewName);
		saveFile(
				target,
				clientView,
				false);
	}

	public static void copyBinaryFilePossiblyCreateTarget(File source, File target)
			throws IOException {
		if (source.isDirectory()) {
			tryCreateTarget(target);
		} else {
			tryCreateTarget(target.getParentFile());
		}
		copyBinaryFileOrDirectory(source, target);
	}

	private static void copyBinaryFileOrDirectory(File source, File target)
			throws IOException {
		File currentTarget;
		if (!source.isFile()) {
			// Existing target files are overwritten, and files in the target that the source lacks
			// remain.
			for (File current : source.listFiles()) {
				currentTarget = new File(target, current.getName());
				if (current.isDirectory()) {
					if (!currentTarget.exists()) {
						currentTarget.mkdir();
					}
					copyBinaryFileOrDirectory(current, currentTarget);
				} else {
					copyBinaryFile(current, currentTarget);
				}
			}
		} else {
			copyBinaryFile(source, target);
		}
	}

	private static void tryCreateTarget(File target) {
		if (target.exists()) {
			return;
		}
		// Ancestors are created first, root side before child, because mkdir makes only one level.
		tryCreateTarget(target.getParentFile());
		target.mkdir();
	}
}
