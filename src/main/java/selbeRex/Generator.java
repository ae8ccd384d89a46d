package selbeRex;

import constants.InfrastructureClassNames;
import constants.PackageStructureConstants;

import cymeRel.Database;
import cymeRel.FileManagement;
import cymeRel.ModelPrinter;
import cymeRel.NotConnectedException;
import cymeRel.Settings;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

import model.Checker;
import model.CheckerException;
import model.DateTypeReference;
import model.Field;
import model.FractionTypeReference;
import model.GeneratedStringTypeRestriction;
import model.Hierarchy;
import model.IntegerTypeReference;
import model.Model;
import model.ModelCompletor;
import model.ModelConstants;
import model.NameStructure;
import model.ObserveManyReference;
import model.Server;
import model.StringTypeReference;
import model.StringTypeRestriction;
import model.StringTypeRestrictionVisitor;
import model.TextTypeReference;
import model.TimeStampTypeReference;
import model.Type;
import model.TypeList;
import model.TypeNumbering;
import model.TypeReferenceVisitor;
import model.UserTypeReference;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceMap;
import model.operation.Operation;

import parser.Parser;
import parser.ParserTokenStream;

import scanner.ModelScanner;
import scanner.TokenStream;

/**
 * Eine Klasse, welche eine Klassen-Struktur für die Persistenz generiert.
 */
public abstract class Generator implements Runnable {

	/**
	 * Mode values passed to createOracleDeleteScriptGenerator: generateScripts uses 0
	 * (DeleteComplete) for CLEAR.sql, 2 for CLEARPACKAGES.sql and 1 for CLEARTABLES.sql.
	 */
	protected static int DeleteTablesOnly = 1;
	protected static int DeletePackagesOnly = 2;
	protected static int DeleteComplete = 0;

	/**
	 * The model being generated. It is null until setModel or the parse inside generate sets it,
	 * and is replaced by the completed model after ModelCompletor runs, so every helper called
	 * later in the run works on the completed model.
	 */
	protected Model model;

	/**
	 * Receives progress aims, step calls, messages and errors; every caught failure in this class
	 * is reported here instead of being thrown to the caller.
	 */
	protected GeneratorObserver observer;

	/**
	 *  If set, the deletion marker (dltd) is generated into the persistence classes
	 */
	protected boolean fake;
	/**
	 * Can only be true while fake is also true, because the constructor ands the two flags; it
	 * selects the longer iterator body returned by getIteratorDebugExtensions.
	 */
	protected boolean forDebug; // during development it is possible to generate objects containing more infrastructure and checks

	/**
	 * Decides whether authorisation code is generated: when false, the blocks between the crypto
	 * BEGIN and END markers are cut out of server and connection master templates, and no
	 * authorisation visitor or override is written.
	 */
	private boolean crypto;

	/**
	 * Passed as the second argument to Checker.identifyAndCheck, which only runs when the model is
	 * parsed from the model file inside generate.
	 */
	private boolean priorBasetypes;

	/**
	 * Starts out false (the Java default); while false, generate skips every Oracle and database
	 * step and uses the smaller progress aim.
	 */
	private  boolean withDatabase;

	/**
	 * Written inverted into generated client views as the WithStaticOperations flag: true here
	 * produces "false" there.
	 */
	private boolean staticOperationsAsTools;

	/**
	 * Copied into the model at the start of generate, before any code is produced, so it must be
	 * set before the run starts.
	 */
	private boolean allParametersFinal;

	/**
	 * Like allParametersFinal, copied into the model before generation begins.
	 */
	private boolean allClassesInvokers;

	/**
	 * When true, only operations reported as events by isEvent get event classes; the event
	 * interfaces and visitors are still generated for every type.
	 */
	private boolean messagesForEventsOnly;

	/**
	 * Enables test output: TestSupport gets singleton reset code and the model path, TestSupport
	 * is created even when absent, and the #####3 lines of the Cache template stay active.
	 */
	private boolean test;

	/**
	 * Adds a third, GWT layer: extra interfaces, classes, visitors and many GWT template copies,
	 * and it raises the per-type progress factor from 2 to 3.
	 */
	private boolean withGWT;

	/**
	 * crypto is first set to true and then overwritten by secure, so secure alone decides it.
	 * forDebug is stored as fake && forDebug: fake false with forDebug true stores false. The four
	 * option flags set below start false and change only through their setters, which must be
	 * called before generate reads them.
	 */
	public Generator(GeneratorObserver observer, boolean withGWT, boolean fake, boolean forDebug, boolean secure, boolean priorBasetypes, boolean test) {
		super();
		this.crypto = true;
		this.observer = observer;
		this.withGWT = withGWT;
		this.fake = fake;
		this.forDebug = this.fake && forDebug;
		this.crypto = secure;
		this.priorBasetypes = priorBasetypes;
		this.test = test;
		// default
		this.allParametersFinal = false;
		this.allClassesInvokers = false;
		this.messagesForEventsOnly = false;
		this.staticOperationsAsTools = false;
	}

	/**
	 * Setting a model here makes generate skip scanning, parsing, context checking and printing,
	 * so the caller must pass a model that is already checked.
	 */
	public void setModel(Model checkedModel) {
		this.model = checkedModel;
	}

	/**
	 * Runnable entry point so the run can execute on its own thread; errors still reach only the
	 * observer.
	 */
	public void run() {
		this.generate();
	}

	/**
	 * Failures are not thrown: IOException and GeneratorException are caught at the end and sent
	 * to the observer, and an SQLException while creating the schema ends the run early, so
	 * callers learn of problems only through the observer.
	 */
	public void generate() {
		// These aims count fixed progress steps. Without the database part there are 22 step
		// calls, with the supplied-model path counting as four; the database branch adds five
		// unconditional steps (scripts, copying, packages, bodies, hierarchies) for 27. Variable
		// parts such as per-class work are added later with addAim.
		int FakeGenerationSteps = 22;
		int GenerationSteps = 27;
		try {
			if (this.fake || !this.isWithDatabase()) {
				this.observer.setAim(FakeGenerationSteps);
			} else
				this.observer.setAim(GenerationSteps);

			if (this.model == null) { // only if no model to generate was set from outside
				// scanning model file
				this.observer.step("Scanning model file");
				// The scanner receives both the opened model file and its file reference; the
				// parser below receives the same file reference.
				ModelScanner scanner = new ModelScanner(
						FileManagement.openModelFile(),
						FileManagement.getTheModelFile()
				);
				TokenStream tokens = scanner.scan();
				// parsing model file
				this.observer.step("Parsing model file");
				Parser parser = new Parser(
						new ParserTokenStream(tokens),
						FileManagement.getTheModelFile()
				);
				// The parser fills a fresh Model; it is context checked right after, so nothing
				// reads it before identifyAndCheck has run.
				this.model = parser.parse(new Model());
				// context checking model file
				this.observer.step("Context checking model file");
				identifyAndCheck();
				// printing model file
				this.observer.step("Printing model");
				// The model is printed only when it was parsed here, never for a model given
				// through setModel.
				printModelAsExternalFile();
			} else
				this.observer.step(4);

			// generation options stored in the model
			this.model.setAllParametersFinal(areAllParametersFinal());
			this.model.setAllClassesInvokers(areAllClassesInvokers());

			// Counts are taken from the model before completion and reused below as the sizes
			// passed to generateClasses.
			int numberOfClasses = this.model.getNumberOfClasses();

			int numberOfExceptions = this.model.getNumberOfExceptions();

			// Progress factor per class and exception equals the number of layers generated: 1
			// without a server, 2 with a server, 3 with a server and GWT. Example: 10 classes and
			// 2 exceptions with a GWT server add 3 * 12 = 36 to the aim.
			int factor = !this.model.hasServer() ? 1 : this.withGWT ? 3 : 2;
			this.observer.addAim(factor * (numberOfClasses + numberOfExceptions));

			this.observer.step("Generating java directories");
			// Directories are created before any file is written into them.
			FileManagement.generateJavaDirectories(this.model);
			// The prefix combines the settings prefix with the model's long name; it is set before
			// any template is filled, because later steps substitute package names taken from
			// PackageStructureConstants.
			PackageStructureConstants.setPackagePrefix(Settings.settings.getPackagePrefix(), this.model.getName()
					.getLongName());
			Settings.settings.tryClipAdditionalFiles();
			// Recording is started before the event files are written, paused during model
			// completion and the database part, restarted before the Java files, and stopped at
			// the end under the "Searching for unused files" step.
			FileManagement.startRecording();

			this.observer.step("Generating events");
			// Events are generated from the model before ModelCompletor runs, so they reflect the
			// parsed or supplied model.
			generateEvents(this.messagesForEventsOnly);
			FileManagement.pauseRecording();

			this.observer.step("Completing model and context checking complete model");
			// complete returns a new model object that replaces the field; type numbers are
			// assigned and saved right after, before any later generator in the run reads the
			// model.
			this.model = new ModelCompletor(this.model).complete();
			new TypeNumbering(this.model).numberTypesAndSaveNumbers();
			// Short names are switched on for the database part only and switched back off before
			// the Java files are generated.
			Model.setShortNames(true);
			// The database branch runs only for a real generation (fake false) with the database
			// option set.
			if (!this.fake && isWithDatabase()) {
				TypeList persistentClasses = this.model.getPersistentClasses();
				// Two steps per persistent class: generatePackages and generatePackageBodies each
				// call step once for every class, empty ones included.
				this.observer.addAim(persistentClasses.length() * 2);
				FileManagement.generateOracleDirectory(this.model);
				FileManagement.copyNumberFileToOracleTarget();
				// The CLEARTABLES.sql of the previous Oracle target is checked before
				// generateScripts writes new scripts into the current target, and the result is
				// passed to the schema generator.
				File oldClearScript = new File(FileManagement.getLastOracleTarget(), "CLEARTABLES.sql");
				boolean oldScriptExists = (oldClearScript != null) && (oldClearScript.exists());
				this.observer.step("Generating oracle scripts");
				generateScripts(this.model);
				// The schema is written to files and split into single statements; these run only
				// if newTablesNeeded agrees.
				Vector<String> statements = generateOracleSchema(this.model, oldScriptExists);
				generateOracleMigrationScript(this.model);
				this.observer.step("Copying oracle files");
				copyOracleFiles(this.model);
				// The subclass decides whether the schema statements must run; when they do, the
				// aim grows by one per statement plus one for the schema step itself.
				if (newTablesNeeded(statements, this.observer)) {
					this.observer.addAim(statements.size() + 1);
					try {
						// In non-incremental mode the old schema is dropped first; a missing
						// connection is only reported and the run continues.
						if (!Settings.settings.isIncrementalGeneration())
							clearOldDatabase();
					} catch (NotConnectedException e) {
						observer.sendMessage(e.getMessage());
					}
					this.observer.step("Generating oracle schema");
					try {
						Database.executeStatementSequence(statements,
								this.observer);
					} catch (NotConnectedException e) {
						observer.sendMessage(e.getMessage());
					} catch (SQLException e) {
						this.observer.sendError(new GeneratorException(e.getMessage(), null, 0));
						return;
					}
				}

				// Existing package names are read once and shared by both package steps, letting
				// them skip re-executing unchanged packages.
				Vector<String> knownPackages = Database.getPackageNames(this.observer);
				this.observer.step("Generating oracle packages");
				generatePackages(persistentClasses, knownPackages);
				this.observer.step("Generating oracle package bodies");
				generatePackageBodies(persistentClasses, knownPackages);

				this.observer.step("Generating database support for hierarchies");
				// The deleted-objects trigger is needed only when at least one hierarchy is
				// database supported.
				boolean someDatabaseSupportForHierarchies = generateDatabaseSupportForHierarchies();
				if (someDatabaseSupportForHierarchies)
				{
					generateDeletedObjectsTrigger(Database.getTriggerNames(this.observer));
				}
			}
			Model.setShortNames(false);
			// Recording resumes before the Java files are written, so files produced while it was
			// paused are not recorded.
			FileManagement.restartRecording();
			this.observer.step("Copying java files");
			copyJavaFiles(this.model);
			this.observer.step("Generating java facades");
			generateJavaFacades(this.model);
			// The same generator instance serves all layers; the integer passed below is 1 under
			// the "model" messages, 2 under the "view" messages, and 3 only when GWT is on.
			JavaTypesGenerator javaTypesGenerator = new JavaTypesGenerator(this.model, this.fake, this.forDebug,
					this.test);
			this.observer.step("Generating model interfaces");
			javaTypesGenerator.generateInterfaces(1);
			this.observer.step("Generating view interfaces");
			if (this.model.hasServer()) {
				javaTypesGenerator.generateInterfaces(2);
				if (this.withGWT)
					javaTypesGenerator.generateInterfaces(3);
			}

			this.observer.step("Generating model exceptions");
			// Exceptions are generated before classes for each layer; the counts passed match the
			// counts used for the aim above.
			javaTypesGenerator.generateClasses(true, 1, this.fake, numberOfExceptions, this.observer);
			this.observer.step("Generating view exceptions");
			if (this.model.hasServer()) {
				javaTypesGenerator.generateClasses(true, 2, this.fake, numberOfExceptions, this.observer);
				if (this.withGWT)
					javaTypesGenerator.generateClasses(true, 3, this.fake, numberOfExceptions, this.observer);
			}
			this.observer.step("Generating model classes");
			javaTypesGenerator.generateClasses(false, 1, this.fake, numberOfClasses, this.observer);
			this.observer.step("Generating view classes");
			if (this.model.hasServer()) {
				javaTypesGenerator.generateClasses(false, 2, this.fake, numberOfClasses, this.observer);
				if (this.withGWT) {
					javaTypesGenerator.generateClasses(false, 3, this.fake, numberOfClasses, this.observer);
				}
			}

			this.observer.step("Generating Lists");
			// Lists are generated once, not per layer.
			javaTypesGenerator.generateLists();
			this.observer.step("Generating model visitors");
			javaTypesGenerator.generateVisitors(1);
			this.observer.step("Generating view visitors");
			if (this.model.hasServer()) {
				javaTypesGenerator.generateVisitors(2);
				if (this.withGWT) {
					javaTypesGenerator.generateVisitors(3);
				}
			}
			this.observer.step("Generating association wrappers");
			if (this.model.hasServer()) {
				// Association wrappers exist only with a server: the true call always runs then,
				// and the false call is added for GWT.
				javaTypesGenerator.generateAssociationWrappers(true);
				if (this.withGWT) {
					javaTypesGenerator.generateAssociationWrappers(false);
				}
			}

			this.observer.step("Cleaning model directory");
			// In clip mode the handwritten view files are handed to the save calls and the menu
			// sections of client views are clipped; otherwise the try-substitute calls run,
			// additional files are handled and the directory cleanup runs.
			if (Settings.settings.isClip()) {
				FileManagement.saveToStringType();
				FileManagement.saveGetIconInfoType();
				FileManagement.saveGUIConstants();
				FileManagement.saveIconManager();
				FileManagement.saveMainView();
				FileManagement.handleViewRessources(true);
				clipServerClientViews();
			} else {
				FileManagement.trySubstituteToStringFile();
				FileManagement.trySubstituteGetIconInfoFile();
				FileManagement.trySubstituteGUIConstants();
				FileManagement.trySubstituteIconManager();
				FileManagement.trySubstituteMainView();
				FileManagement.handleViewRessources(false);
				FileManagement.handleAdditionalFiles();
				FileManagement.cleanGojaDirectory();
			}
			this.observer.step("Searching for unused files");
			FileManagement.stopRecording(this.model, this.withGWT);
			if (this.withGWT)
				copyCommonFilesForGWT();

			// Final step that completes the fixed step count.
			this.observer.step();
		} catch (IOException ioe) {
			// I/O failures are wrapped into a GeneratorException with null and 0 and reported; the
			// rest of the run is abandoned.
			this.observer
					.sendError(new GeneratorException(ioe.getMessage(),
							null, 0));
		} catch (GeneratorException ge) {
			this.observer.sendError(ge);

		}
	}

	/**
	 * Clips the menu section of every server's client view, abstract servers included.
	 */
	private void clipServerClientViews() throws IOException {
		Iterator<Type> servers = this.model.getServers().iterator();
		while (servers.hasNext()) {
			Server current = (Server) servers.next();
			clipServerClientViews(current);
		}

	}

	/**
	 * Generates package and body for each database supported hierarchy and returns true if at
	 * least one was found, which tells generate to add the trigger.
	 */
	private boolean generateDatabaseSupportForHierarchies() throws IOException {
		boolean result = false;
		Iterator<Type> hierarchies = this.model.iteratorOnHierarchies();
		while (hierarchies.hasNext()) {
			Hierarchy current = (Hierarchy) hierarchies.next();
			if (current.isDatabaseSupported()) {
				generateDatabaseSupportForHierarchies(current);
				result = true;
			}
		}
		return result;
	}

	/**
	 * Specification first, then body, each saved and possibly executed.
	 */
	private void generateDatabaseSupportForHierarchies(Hierarchy hierarchy) throws IOException {
		generatePackageOfDatabaseSupportForHierarchies(hierarchy);
		generatePackageBodyOfDatabaseSupportForHierarchies(hierarchy);
	}

	private void generatePackageBodyOfDatabaseSupportForHierarchies(Hierarchy hierarchy) throws IOException {
		generatePackageOrPackageBodyOfDatabseSupportForHierarchies(hierarchy, true);

	}

	/**
	 * The body flag picks the template and extension: true gives HierarchySupportPackageBody.txt
	 * and .pkb, false gives HierarchySupportPackage.txt and .pks. Only #####1 is replaced, with
	 * the interface name, and the file is named after the facade name of that interface.
	 */
	private void generatePackageOrPackageBodyOfDatabseSupportForHierarchies(Hierarchy hierarchy, boolean body) throws IOException {
		NameStructure name = hierarchy.getCorrespondingInterfaceName();
		NameStructure facadeName = OraclePackageGenerator.generateFacadeName(name);
		String templateName = (body) ? "HierarchySupportPackageBody" : "HierarchySupportPackage";
		String extension = (body) ? ".pkb" : ".pks";
		String contents = FileManagement.openResourceFile(templateName + ".txt");
		contents = contents.replaceAll("#####1", name.toString());
		File packageFile = new File(FileManagement.getCurrentOracleTarget().getPath() + File.separator + facadeName
				+ extension);// new package
		// The new file always goes to the current Oracle target; the old one is looked up in the
		// last target to decide whether to execute.
		FileManagement.saveFile(packageFile, contents, false);
		File oldPackage = new File(FileManagement.getLastOracleTarget().getPath() + File.separator + facadeName
				+ extension); // old package
		// Package names are read from the database again for each call, not taken from the list
		// read in generate.
		Vector<String> knownPackages = Database.getPackageNames(this.observer);
		// Unlike class packages, contents are not compared: the statement runs when the old file
		// is missing or the name is not among the known packages.
		if ((oldPackage == null) || (!oldPackage.exists()) || (!knownPackages.contains(name))) {
			try {
				Database.executeStatement(contents, this.observer);
			} catch (NotConnectedException e) {
				this.observer.sendMessage(e.getMessage());
			}
		}
	}

	private void generatePackageOfDatabaseSupportForHierarchies(Hierarchy hierarchy) throws IOException {
		generatePackageOrPackageBodyOfDatabseSupportForHierarchies(hierarchy, false);

	}

	/**
	 * Copies each file of the common constants package into the GWT shared directory with a new
	 * package declaration; FrameWithIcon is left out.
	 */
	private void copyCommonFilesForGWT() throws IOException {
		File sourceDirectory = FileManagement.getCommonConstantsPackage();
		File targetDirectory = FileManagement.getGWTSharedDirectory(this.model.getName());
		File[] sourcesFiles = sourceDirectory.listFiles();
		String pdeSymbol = ";";
		String packageSymbol = "package";
		for (int i = 0; i < sourcesFiles.length; i++) {
			File current = sourcesFiles[i];
			if (!current.getName().equals(InfrastructureClassNames.FrameWithIconName + ".java")) {
				String contents = FileManagement.openFile(current);
				// Drops everything up to and including the first semicolon, which is taken to end
				// the package declaration. Example: "package a.b;\nclass X{}" keeps "\nclass X{}",
				// and the next line prefixes "package <shared>;".
				contents = contents.substring(contents.indexOf(pdeSymbol) + pdeSymbol.length(), contents.length());
				contents = packageSymbol + " " + GeneratorConstants.getGwtSharedPackage(this.model.getName())
						+ pdeSymbol + contents;
				File currentTarget = new File(targetDirectory, current.getName());
				FileManagement.saveFile(currentTarget, contents, false);
			}
		}
	}

	/**
	 * The shared super interface is written first, then interface types, then class types.
	 */
	private void generateEvents(boolean messagesForEventsOnly) throws IOException {
		copyEventSuperInterface();
		generateInterfaceEvents(messagesForEventsOnly);
		generateClassEvents(messagesForEventsOnly);
	}

	/**
	 * Fills the Mssgs template with the meta and persistence package names and saves it into the
	 * meta package.
	 */
	private void copyEventSuperInterface() throws IOException {
		String contents = FileManagement.openResourceFile("Mssgs.txt");
		contents = contents.replaceFirst("#####P", PackageStructureConstants
				.getModelMetaPackageNameQualified());
		contents = contents.replaceAll("####PPersistence#", PackageStructureConstants
				.getPersistencePackageNameQualified());
		File target = new File(FileManagement.getMetaPackage().getPath() + File.separator + "Mssgs" + ".java");
		FileManagement.saveFile(target, contents, false);
	}

	/**
	 * Every class type gets its event interface, visitor and event classes.
	 */
	private void generateClassEvents(boolean messagesForEventsOnly) {
		Iterator<Type> classes = this.model.iteratorOnClasses();
		while (classes.hasNext()) {
			Type current = (Type) classes.next();
			generateEventInterfaces(current, messagesForEventsOnly);
		}
	}

	/**
	 * Same treatment as classes, applied to interface types.
	 */
	private void generateInterfaceEvents(boolean messagesForEventsOnly) {
		Iterator<Type> interfaces = this.model.iteratorOnInterfaces();
		while (interfaces.hasNext()) {
			Type current = (Type) interfaces.next();
			generateEventInterfaces(current, messagesForEventsOnly);

		}
	}

	/**
	 * Three kinds of files per type: the event interface, its visitor, and one event class per
	 * selected operation.
	 */
	private void generateEventInterfaces(Type type, boolean messagesForEventsOnly) {
		generateEventInterface(type);
		generateEventInterfaceVisitor(type, messagesForEventsOnly);
		generateEvents(type, messagesForEventsOnly);
	}

	/**
	 * The visitor file name is derived from the event interface name, so both generators must
	 * agree on that name.
	 */
	private void generateEventInterfaceVisitor(Type type, boolean messagesForEventsOnly) {
		// copy visitor
		String generatedVisitorName = JavaTypesGenerator.generateVisitorName(JavaTypesGenerator
				.generateEventInterfaceName(type, false));
		EventInterfaceVisitorGenerator generator = new EventInterfaceVisitorGenerator(type);
		String generatedEventInterfaceVisitor = generator.generate(messagesForEventsOnly);
		File file = new File(FileManagement.getMetaPackage().getPath() + File.separator + generatedVisitorName
				+ ".java");
		FileManagement.saveFile(file, generatedEventInterfaceVisitor, false);
	}

	private void generateEventInterface(Type type) {
		String generatedInterfaceName = JavaTypesGenerator.generateEventInterfaceName(type, false);
		EventInterfaceGenerator generator = new EventInterfaceGenerator(type);
		String generatedInterface = generator.generate();
		File file = new File(FileManagement.getMetaPackage().getPath() + File.separator + generatedInterfaceName
				+ ".java");
		FileManagement.saveFile(file, generatedInterface, false);

	}

	/**
	 * An operation produces an event only if the type itself defines it; inherited operations are
	 * handled by the defining type. With messagesForEventsOnly, non-event operations are skipped
	 * before that check.
	 */
	private void generateEvents(Type type, boolean messagesForEventsOnly) {
		Iterator<Operation> operations = type.iteratorOnOperations();
		while (operations.hasNext()) {
			Operation current = (Operation) operations.next();
			if ((messagesForEventsOnly) && (!current.isEvent()))
				continue;
			if (type.defines(current)) { // only operations defined by this type itself
				generateEvent(type, current);
			}
		}

	}

	/**
	 * Writes one event class per operation into the meta package, named by generateEventName.
	 */
	private void generateEvent(Type type, Operation operation) {
		String generatedEventName = JavaTypesGenerator.generateEventName(type, operation, false);
		EventGenerator generator = new EventGenerator(type, operation);
		String generatedEvent = generator.generate();
		File file = new File(FileManagement.getMetaPackage().getPath() + File.separator + generatedEventName
				+ ".java");
		FileManagement.saveFile(file, generatedEvent, false);

	}

	/**
	 * Subclass hook deciding whether the schema statements must run; it receives the statements
	 * and may use the observer.
	 */
	protected abstract boolean newTablesNeeded(Vector<String> statements, GeneratorObserver observer2) throws IOException;

	/**
	 * Builds a delete script for the whole existing schema, splits it into statements and runs
	 * them one by one; the aim grows by one for the message step plus one per statement, matching
	 * the steps taken below.
	 */
	private void clearOldDatabase() throws IOException, NotConnectedException {
		String deleteScript = Database.generateAllSchemaDeleteScript(this.observer);
		Vector<String> statements = Database.produceStatementSequence(deleteScript);
		this.observer.addAim(1 + statements.size());
		this.observer.step("Clearing old database!");
		Iterator<String> statementIterator = statements.iterator();
		while (statementIterator.hasNext()) {
			Database.executeStatement(statementIterator.next(), this.observer);
			this.observer.step();
		}
	}

	/**
	 * Identifies and checks the parsed model in place; priorBasetypes is passed on as the second
	 * flag.
	 */
	private void identifyAndCheck() throws CheckerException {
		Checker checker = new Checker(this.model);
		checker.identifyAndCheck(true, this.priorBasetypes);
	}

	/**
	 * Prints the checked model through ModelPrinter; called only for models parsed in this run.
	 */
	private void printModelAsExternalFile() throws IOException {
		ModelPrinter printer = new ModelPrinter(this.model);
		printer.print();
	}

	/**
	 * Everything before the restrictions check needs a server (client, view and remote
	 * infrastructure); the part after it is copied for every model, server or not.
	 */
	private void copyJavaFiles(Model model) throws IOException {
		if (model.hasServer()) {
			copyTestSupport(model, this.fake);
			copyMain();
			copyClientConnect();
			copyServerStarter();
			copyDatabaseMonitor();
			copyMainView();
			copyMainViewApplication();
			copyClientNames();
			copyAbstractWizards(model);
			copyGUIConstants();
			copyDetailPanel();
			generateClients();
			copyAbstractViewProxis();
			copyAbstractViewRoots();
			copyViewObjectInTrees();
			copyAssociationInTreeWrappers();
			copyViewRoots();
			copyDateAndTime();
			// The icon manager is copied only with a central icon provider; the same setting
			// decides whether view roots get icon code.
			if (Settings.settings.hasCentralIconProvider()) {
				copyIconManager();
			}
			copyIcons();
			copyIconRenderers();
			copyViewObjects();
			copyViewProxis(model);
			copyViewDecoratorProxis();
			copyRemoteConnectionHandlers();
			copyConnectionServer(model, 1);
			copyConnectionDistributor();
			copyRemoteServerMaster();
			copyRemoteServers(model);
			copyExceptionAndEventHandlers();
			copyModelExceptions();
			copyConnectionNotFoundExceptions();
			copyConnectionMasters();
			copyCryptoConstants();
			copyFrameWithIcon();
			copyClientReporter();
			copyConnectionIndexes();
			copyGUIEnhancements();
			// GWT enhancements come first; the block after repeats the withGWT check for the GWT
			// invokers and transport classes.
			if (this.withGWT)
				copyGwtEnhancements();
			if (this.withGWT) {
				copyAsyncInvoker2();
				copyAsyncInvoker();
				copyAsyncSystemInvoker();
				copyGwt2GojaService();
				copyGwt2GojaServiceAsync();
				copyGwt2GojaServiceImpl();
				copyAsyncExecuteInvoker();
				copyAsyncForkInvoker();
				copyAsyncVoidInvoker();
				copyAsyncSystemSuccessInvoker();
				copyAsyncAdder();
				copyAsynSuccessAdder();
				copyConnectionMasterManager();
				copyGeneralObject();
				copyHashMapTransport();
				copyVectorTransport();
				copyIntegerTransport();
				copyStringTransport();
				copyBooleanTransport();
				copyDateTransport();
				copyTransportObject();
			}
		}
		// Restricted strings need the regular expression manager and the string factory files.
		if (model.hasRestrictions()) {
			copyRegularExpressionManager();
			produceStringFactorySwitches();
		}
		copyRPCConstantsAndServices();
		copyFraction();
		copyProxiInformation();
		copyServerReporter(model);
		copyDBConnectionConstants();
		copyToStringVisitor();
		copyGetIconInfoVisitor();
		copyUserExceptionToDisplayVisitor();

		copyAbstractPersistenceProxi();
		copyPersistenceException();
		copyPersistenceExceptionCycleTunnel();
		copyPersistenceExceptionRestrictionTunnel();
		copyConflictException();
		copyPersistenceError();
		copyAbstractPersistenceRoot();
		copyPersistentProxyInterface();
		copyPersistenceRoot();
		copyTDObserver();
		copyPersistenceObject();
		copyPersistenceProxi(model);
		// The invocation handler copies appear only when proxies are built by reflection, each
		// placed next to the proxi it belongs to.
		if (isProxiesByReflection()) {
			copyProxyInvocationHandler();
		}
		copyPersistenceDecoratorProxi();
		if (this.isProxiesByReflection()) {
			copyProxyForDecoratorInvocationHandler();
		}
		copyPersistenceInCacheProxi(model);
		copyPersistenceInCacheProxiOptimistic();
		copyPersistenceInCacheDecoratorProxiOptimistic();
		copyPersistentListProxi();
		copyPersistentListProxiInterface();
		copyPersistentMapProxiInterface();
		copyPersistentMapProxiInterfaceWithCycleException();
		copyPersistentMapProxi();
		copyPersistentMapProxiWithCycleException();
		copyPersistentListEntryProxi();
		if (this.isProxiesByReflection()) {
			copyProxyForListEntryInvocationHandler();
		}
		copyPersistentListIterator();
		copyPersistentMapIterator();
		copyPersistentListService();
		copyConnectionHandler(model);
		copyConnection();
		copyCommitConnectionHandler();
		copyCache(model);
		copySearchListRoot();
		copyDefaultSearchListRoot();
		copyAggregationInterface();
		copyAggregatorInterface();
		copyFunctionInterface();
		copyProcedureInterface();
		copyPredicateInterface();
		copyAggregationExceptionInterface();
		copyAggregatorExceptionInterface();
		copyProcedureExceptionInterface();
		copyPredicateExceptionInterface();
	}

	/**
	 * The factory is written first; then each restriction in sorted order is visited and only
	 * generated restrictions may add a switch parameter file.
	 */
	private void produceStringFactorySwitches() {
		produceStringFactory();
		for (StringTypeRestriction current : this.model.getRestrictionsSorted()) {
			current.accept(new StringTypeRestrictionVisitor() {

				public void handleStringTypeRestriction(StringTypeRestriction stringTypeRestriction) {
					// plain restrictions need no switch parameter
				}

				public void handleGeneratedStringTypeRestriction(GeneratedStringTypeRestriction generatedStringTypeRestriction) {
					generateStringFactorySwitchParameter(generatedStringTypeRestriction);
				}
			});
		}
	}

	/**
	 * An empty generator result writes no StringFACTORY.java.
	 */
	private void produceStringFactory() {
				
		StringFactoryGenerator generator = new StringFactoryGenerator(model);
		String factory = generator.generate();
		
		if(!factory.equals("")){
			// The factory file is only written when the generator produced something
			File factoryFile = new File(
				FileManagement.getMetaPackage(),  
				"StringFACTORY.java");
			
			FileManagement.saveFile(factoryFile ,  factory , false);
			
		}
	
	}
	
	/**
	 * Restrictions that need no parameter produce no file; the file name comes from
	 * generateStringSwitchParameterType for the restriction's type.
	 */
	protected void generateStringFactorySwitchParameter(GeneratedStringTypeRestriction restriction){
		if(restriction.needsParameter()){
			StringFactoryParameterGenerator generator = new StringFactoryParameterGenerator(restriction);
			String factoryParameter = generator.generate();
			File factoryParameterFile = new File(
					FileManagement.getMetaPackage(),
					GeneratorConstants.generateStringSwitchParameterType(restriction.getType()) + ".java");
			
			FileManagement.saveFile(factoryParameterFile , factoryParameter , false);
			
		}
	}
	
	/**
	 * Client views are generated only for non-abstract servers, with a GWT client added under GWT.
	 */
	private void generateClients() throws IOException{
		
		Iterator<Type> servers = this.model.getServers().iterator();
		while(servers.hasNext()){
			Server current =(Server)servers.next();
			if(!current.isAbstract()){
				this.generateClient(current);
				if(withGWT){
					this.generateGWTClient(current);
				}
				
			}
		}
	}
	
	/**
	 * Builds the GWT client view of a server. An existing target is reopened so text outside the
	 * menu section survives; only a missing file starts from the XXXXXClient.GWT.txt template.
	 */
	private void generateGWTClient(Server server) throws IOException {
		
		File target = new File(
				FileManagement.getGWTClientClientViewPackage(this.model.getName()).getPath() + File.separator + 
				JavaTypesGenerator.generateClientViewName(server) + ".java");
		
		String contents;
		if(target.exists()){
			contents = FileManagement.openFile(target);
		}else{
			contents = FileManagement.openResourceFile("XXXXXClient.GWT.txt");
		}
		
		// Set name of class to the original name of the server
		contents = contents.replaceAll("#####1", server.getName().getLongName());
		// An empty string enables the error service lines and "//" comments them out.
		contents = contents.replaceAll("#####2",Settings.settings.isWithErrorService() ? "" : "//");
		
		// Menu section
		{
			
			// find menu and wizard section start
			int menuAndWizardStart = contents.indexOf("/* Menu and wizard section start */");
			
			// Find menu and wizard section end
			int menuAndWizardEnd = contents.indexOf("/* Menu and wizard section end */");
			// The end index is moved past the end marker, which is 33 characters long, so the
			// marker is written once, not twice. Example: marker at 500 gives 533.
			menuAndWizardEnd = menuAndWizardEnd + "/* Menu and wizard section end */".length();

			// Generate the contents of the menu and wizards
			MenuAndWizardGenerator generator = new MenuAndWizardGenerator(server, model, false);
			// false marks the GWT variant of the menu and wizard code; the plain client passes
			// true.
			String menuAndWizards = generator.getResult();
			
			// Set the menu and wizard result
			contents = contents.substring(0,menuAndWizardStart) + 
					"/* Menu and wizard section start */" + 
					"\n\n\t" + 
					"static boolean " + "WithStaticOperations" + " = " + (this.isStaticOperationsAsTools() ? "false" :"true") + ";\n\n" +
					menuAndWizards +
					"\t" +  
					"/* Menu and wizard section end */" + 
					contents.substring(menuAndWizardEnd,contents.length());
		}
		
		//Replace the package names 
		
		contents = contents.replaceAll("#####3",
				GeneratorConstants.getGwtViewClientPackageName(model.getName()));
		
		contents = contents.replaceAll("#####4",
				GeneratorConstants.getGwtViewViewPackageName(model.getName()));
		
		contents = contents.replaceAll("#####5",
				GeneratorConstants.getGwtViewObjectsPackageName(model.getName()));
		
		contents = contents.replaceAll("#####6",
				GeneratorConstants.getGwtSharedPackage(model.getName()));

		// Save file
		FileManagement.saveFile(target, contents, false);
		
	}

	/**
	 * Builds the plain client view; a view supplied by FileManagement is used first and the
	 * template is filled only when none is returned.
	 */
	private void generateClient(Server server) throws IOException {
		
		File target = new File(
				FileManagement.getViewClientPackage().getPath() + File.separator + 
				JavaTypesGenerator.generateClientViewName(server) + ".java");
		
		String contents = FileManagement.getServerClientView(server, Settings.settings.isClip()); 
		if(contents ==null){
			
			// The FX suffix from the settings selects the GUI variant of the template, for example
			// XXXXXClient plus suffix plus .txt.
			String SourceExtension = new StringBuilder().
					append(Settings.settings. getFXSuffix()).
					append(".txt").toString();
					
			contents = FileManagement.openResourceFile(
					new StringBuilder( 
							"XXXXXClient").
					append(SourceExtension).toString());
			
			// Package and name markers are replaced only in a fresh template, because a supplied
			// view already contains them.
			contents = contents.replaceFirst("#####P" , PackageStructureConstants.getViewClientPackageNameQualified());
			contents = contents.replaceAll("####PView#" ,PackageStructureConstants.getViewPackageNameQualified());
			contents = contents.replaceAll("####PViewObjects#" ,PackageStructureConstants.getViewObjectsPackageNameQualified());
			contents = contents.replaceAll("####PViewVisitor#" ,PackageStructureConstants.getViewVisitorPackageNameQualified());
			contents = contents.replaceAll("#####1", server.getName().getLongName());
			contents = contents.replaceAll("#####2",Settings.settings.isWithErrorService() ? "" : "//");
		}
		
		// Menu section
		{
			
			// find menu and wizard section start
			int menuAndWizardStart = contents.indexOf("/* Menu and wizard section start */");
			
			// Find menu and wizard section end
			int menuAndWizardEnd = contents.indexOf("/* Menu and wizard section end */");
			// Same index handling as in the GWT client: the end marker is skipped so it is kept
			// once.
			menuAndWizardEnd = menuAndWizardEnd + "/* Menu and wizard section end */".length();

			// Generate the contents of the menu and wizards
			MenuAndWizardGenerator generator = new MenuAndWizardGenerator(server, model, true);
			String menuAndWizards = generator.getResult();
			
			// Set the menu and wizard result
			contents = contents.substring(0,menuAndWizardStart) + 
					"/* Menu and wizard section start */" + 
					"\n\n\t" + 
					"static boolean " + "WithStaticOperations" + " = " + (this.isStaticOperationsAsTools() ? "false" :"true") + ";\n\n" +
					menuAndWizards +
					"\t" +  
					"/* Menu and wizard section end */" + 
					contents.substring(menuAndWizardEnd,contents.length());
		}
		
		// Save file
		FileManagement.saveFile(target, contents, false);
		
	}

	@SuppressWarnings("unused")
	private void clipServerClientViews(Server server) throws IOException {
		
		File target = new File(
				FileManagement.getViewClientPackage().getPath() + File.separator + 
				JavaTypesGenerator.generateClientViewName(server) + ".java");
		
		if(target.exists()){
			
			String contents = FileManagement.openFile(target);
			int menuAndWizardStart = contents.indexOf("/* Menu and wizard section start */");
			int menuAndWizardEnd = contents.indexOf("/* Menu and wizard section end */");
			
			// Drop everything between the section markers, keeping both markers
			String contentsStart = contents.substring(0, menuAndWizardStart + "/* Menu and wizard section start */".length());
			String contentsEnd = contents.substring(menuAndWizardEnd, contents.length());
			
			contents = contentsStart + "\n\n\t" +  contentsEnd;
			
			// Save the clipped view
			FileManagement.saveServerClientView(JavaTypesGenerator.generateClientViewName(server), contents);
			
		}
	}

	/**
	 * FX GUIs get only TreeRefresh; Swing GUIs get JTreeRefresh and JListRefresh.
	 */
	private void copyGUIEnhancements() throws IOException{
		if(Settings.settings.isFXGUI()){
			copyTreeRefreshFX();	
		}else{
			copyTreeRefresh();
			copyJListRefresh();	
		}

	}

	/**
	 * Writes JListRefresh into the view client package; the last saveFile flag is true here, as
	 * for most plain copies.
	 */
	private void copyJListRefresh() throws IOException {
		String contents =  FileManagement.openResourceFile("JListRefresh.txt");
		contents = contents.replaceFirst("#####P", PackageStructureConstants.getViewClientPackageNameQualified());
		File target = new File(
				FileManagement.getViewClientPackage().getPath() + File.separator + 
				"JListRefresh" + ".java");
		
		FileManagement.saveFile(target, contents, true);
		
	}

	private void copyTreeRefresh() throws IOException {
		String contents =  FileManagement.openResourceFile("JTreeRefresh.txt");
		contents = contents.replaceFirst("#####P", PackageStructureConstants.getViewClientPackageNameQualified());
		contents = contents.replaceAll("####PView#", PackageStructureConstants.getViewPackageNameQualified());
		contents = contents.replaceAll("####PViewObjects#", PackageStructureConstants.getViewObjectsPackageNameQualified());
		
		File target = new File(
				FileManagement.getViewClientPackage().getPath() + File.separator + 
				"JTreeRefresh" + ".java");
		
		FileManagement.saveFile(target, contents, true);
	}
	
	/**
	 * The FX template name carries the FX suffix but the output file is always TreeRefresh.java.
	 */
	private void copyTreeRefreshFX() throws IOException {
		String contents =  FileManagement.openResourceFile("TreeRefresh" + Settings.settings.getFXSuffix() + ".txt");
		contents = contents.replaceFirst("#####P", PackageStructureConstants.getViewClientPackageNameQualified());
		contents = contents.replaceAll("####PView#", PackageStructureConstants.getViewPackageNameQualified());
		contents = contents.replaceAll("####PViewObjects#", PackageStructureConstants.getViewObjectsPackageNameQualified());
		
		File target = new File(
				FileManagement.getViewClientPackage().getPath() + File.separator + 
				"TreeRefresh" + ".java");
		
		FileManagement.saveFile(target, contents, true);
	}
	
	/**
	 * GWT client helper classes; each fills its package markers and saves into the GWT client view
	 * package.
	 */
	private void copyGwtEnhancements() throws IOException{
		copyTreeLazy();
		copyTreeElement();
		copyTreeItemGoja();
		copyTreeItemLazy();
		copyMenuBarGoja();
		copyConfirmWizard();
	}
	
	private void copyConfirmWizard() throws IOException{
		String contents =  FileManagement.openResourceFile("ConfirmWizard.GWT.txt");
		
		File target = new File(
				FileManagement.getGWTClientClientViewPackage(model.getName()).getPath() + File.separator + 
				"ConfirmWizard" + ".java");
		
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtViewClientPackageName(model.getName()));
		
		FileManagement.saveFile(target, contents, true);
	}
	
	private void copyMenuBarGoja() throws IOException {
		String contents =  FileManagement.openResourceFile("MenuBarGoja.GWT.txt");
		
		File target = new File(
				FileManagement.getGWTClientClientViewPackage(model.getName()).getPath() + File.separator + 
				"MenuBarGoja" + ".java");
		
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtViewClientPackageName(model.getName()));
		
		FileManagement.saveFile(target, contents, true);
	}

	private void copyTreeItemLazy() throws IOException {
		String contents =  FileManagement.openResourceFile("TreeItemLazy.GWT.txt");
		
		File target = new File(
				FileManagement.getGWTClientClientViewPackage(model.getName()).getPath() + File.separator + 
				"TreeItemLazy" + ".java");
		
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtViewClientPackageName(model.getName()));
		contents = contents.replaceAll("#####2", GeneratorConstants.getGwtViewObjectsPackageName(model.getName()));
		
		FileManagement.saveFile(target, contents, true);
	}

	private void copyTreeItemGoja() throws IOException {
		String contents =  FileManagement.openResourceFile("TreeItemGoja.GWT.txt");
		
		File target = new File(
				FileManagement.getGWTClientClientViewPackage(model.getName()).getPath() + File.separator + 
				"TreeItemGoja" + ".java");
		
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtViewClientPackageName(model.getName()));
		contents = contents.replaceAll("#####2", GeneratorConstants.getGwtViewObjectsPackageName(model.getName()));
		
		FileManagement.saveFile(target, contents, true);
	}

	private void copyTreeElement() throws IOException {
		String contents =  FileManagement.openResourceFile("TreeElement.GWT.txt");
		
		File target = new File(
				FileManagement.getGWTClientClientViewPackage(model.getName()).getPath() + File.separator + 
				"TreeElement" + ".java");
		
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtViewClientPackageName(model.getName()));
		contents = contents.replaceAll("#####2", GeneratorConstants.getGwtViewObjectsPackageName(model.getName()));
		
		FileManagement.saveFile(target, contents, true);

	}

	/**
	 * Here #####3 and #####4 carry the view objects and shared packages; TreeLazy's template has
	 * no #####2 replaced.
	 */
	private void copyTreeLazy() throws IOException {
		String contents =  FileManagement.openResourceFile("TreeLazy.GWT.txt");
		
		File target = new File(
				FileManagement.getGWTClientClientViewPackage(model.getName()) + File.separator + 
				"TreeLazy" + ".java");
		
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtViewClientPackageName(model.getName()));
		contents = contents.replaceAll("#####3", GeneratorConstants.getGwtViewObjectsPackageName(model.getName()));
		contents = contents.replaceAll("#####4", GeneratorConstants.getGwtSharedPackage(model.getName()));
		
		FileManagement.saveFile(target, contents, true);
	}

	/**
	 * Main goes into the main project source with the default package declaration; the FX suffix
	 * picks the template.
	 */
	private void copyMain() throws IOException {
		
		File target = new File(
				FileManagement.getMainProjectSource().getPath() + File.separator + 
				"Main" + ".java");
		
		String SourceExtension = new StringBuilder().
				append(Settings.settings. getFXSuffix()).
				append(".txt").toString();
				
		String contents = FileManagement.openResourceFile(
				new StringBuilder( 
						"Main").
				append(SourceExtension).toString());
		
		
		contents = contents.replaceFirst("#####P" , PackageStructureConstants.getDefaultPackagePackageDeclaration());	
		contents = contents.replaceAll("####PModel#" ,PackageStructureConstants.getModelPackageNameQualified());
		contents = contents.replaceAll("####PModelServer#" ,PackageStructureConstants.getModelServerPackageNameQualified());
		contents = contents.replaceAll("####PViewClient#" ,PackageStructureConstants.getViewClientPackageNameQualified());
		contents = contents.replaceAll("####PView#" ,PackageStructureConstants.getViewPackageNameQualified());
		contents = contents.replaceAll("####PPersistence#" ,PackageStructureConstants.getPersistencePackageNameQualified());
		
		FileManagement.saveFile(target, contents, true);
		
		
	}
	
	/**
	 * TestSupport uses the fake template in fake mode and carries the manual sections of an
	 * existing file into the new contents.
	 */
	private void copyTestSupport(Model model , boolean fake) throws IOException{
		File target = new File(
				FileManagement.getTestPackage().getPath() + File.separator + 
				"TestSupport" + ".java");
		
		String contents = FileManagement.openResourceFile( (fake ? "TestSupportFake" : "TestSupport") + ".txt");

		contents = contents.replaceFirst("#####P" , PackageStructureConstants.getTestPackageNameQualified());	
		contents = contents.replaceAll("####PModel#" ,PackageStructureConstants.getModelPackageNameQualified());
		contents = contents.replaceAll("####PPersistence#" ,PackageStructureConstants.getPersistencePackageNameQualified());
		
		// replace is literal, unlike replaceAll; without test both markers become empty.
		contents = contents.replace("#####1", test ? new SingletonResetGenerator(model).generate() : "");
		String modelFilePath = FileManagement.getTheModelDirectory().getAbsolutePath();
		// Each backslash is doubled, so a path C:\m becomes C:\\m in the written text.
		modelFilePath = modelFilePath.replace("\\", "\\\\");
		contents = contents.replace("#####2", test ? modelFilePath : "");
		
		// Keep the manual sections of the existing file
		if(target.exists()){
			
			String oldContents = FileManagement.openFile(target);
			
			// One pair of start and end marker texts delimiting the manual sections to carry over.
			Vector<String> from = new Vector<String>();
			from.add("//Manual path start");
			
			Vector<String> to = new Vector<String>();
			to.add("//Manual path end");
			
			
			// If the old file lacks matching markers the exception is swallowed and the freshly
			// generated contents are kept.
			try{
				contents = FileManagement.replace(oldContents, contents,from,to);
			}catch(StringIndexOutOfBoundsException e){
				
			}
	
		}
		
		
		// The file is created only in test mode; otherwise an existing file is rewritten and a
		// missing one stays missing.
		if(test || target.exists()){
		
			FileManagement.saveFile(target, contents, false);
		}
	}

	
	
	/**
	 * ClientConnect goes into the client project source with the default package declaration.
	 */
	private void copyClientConnect() throws IOException {
		File target = new File(
				FileManagement.getClientProjectSource().getPath() + File.separator + 
				"ClientConnect" + ".java");
		
		String SourceExtension = new StringBuilder().
				append(Settings.settings. getFXSuffix()).
				append(".txt").toString();
				
		String contents = FileManagement.openResourceFile(
				new StringBuilder( 
						"ClientConnect").
				append(SourceExtension).toString());
		contents = contents.replaceFirst("#####P" , PackageStructureConstants.getDefaultPackagePackageDeclaration());
		contents = contents.replaceAll("####PViewClient#" ,PackageStructureConstants.getViewClientPackageNameQualified());
		contents = contents.replaceAll("####PView#" ,PackageStructureConstants.getViewPackageNameQualified());
		
		FileManagement.saveFile(target, contents, true);
	}


	/**
	 * ServerStarter goes into the unique-or-server source directory and gets six package markers
	 * filled.
	 */
	private void copyServerStarter() throws IOException {
		File target = new File(
				FileManagement.getJavaUniqueOrServerSource().getPath() + File.separator + 
				"ServerStarter" + ".java");
		
		String SourceExtension = new StringBuilder().
				append(Settings.settings. getFXSuffix()).
				append(".txt").toString();
				
		String contents = FileManagement.openResourceFile(
				new StringBuilder( 
						"ServerStarter").
				append(SourceExtension).toString());
		
		contents = contents.replaceFirst("#####P" , PackageStructureConstants.getDefaultPackagePackageDeclaration());	
		contents = contents.replaceAll("####PPersistence#" ,PackageStructureConstants.getPersistencePackageNameQualified());
		contents = contents.replaceAll("####PModel#" ,PackageStructureConstants.getModelPackageNameQualified());
		contents = contents.replaceAll("####PCommon#" ,PackageStructureConstants.getCommonPackageNameQualified());
		contents = contents.replaceAll("####PModelServer#" ,PackageStructureConstants.getModelServerPackageNameQualified());
		contents = contents.replaceAll("####PModelMeta#" ,PackageStructureConstants.getModelMetaPackageNameQualified());
		
		FileManagement.saveFile(target, contents, true);
		
	}


	private void copyDatabaseMonitor() throws IOException {
		File target = new File(
				FileManagement.getMainProjectSource().getPath() + File.separator + 
				"DatabaseMonitor" + ".java");
		
		String SourceExtension = new StringBuilder().
				append(Settings.settings. getFXSuffix()).
				append(".txt").toString();
		
		// Fake runs use the FakeDatabaseMonitor template; both variants use the FX suffix.
		String contents = FileManagement.openResourceFile((
				fake ? "FakeDatabaseMonitor" : "DatabaseMonitor") +
				SourceExtension);
		
		contents = contents.replaceFirst("#####P" , PackageStructureConstants.getDefaultPackagePackageDeclaration());	
		contents = contents.replaceAll("####PPersistence#" ,PackageStructureConstants.getPersistencePackageNameQualified());
		contents = contents.replaceAll("####PModel#" ,PackageStructureConstants.getModelPackageNameQualified());
		
		FileManagement.saveFile(target, contents, false);
		
	}


	private void copyMainView() throws IOException {
		File target = new File(
				FileManagement.getViewClientPackage().getPath() + File.separator + 
				"MainView" + ".java");
		
		String SourceExtension = new StringBuilder().
				append(Settings.settings. getFXSuffix()).
				append(".txt").toString();
				
		String contents = FileManagement.openResourceFile(
				new StringBuilder( 
						"MainView").
				append(SourceExtension).toString());
		
		contents = contents.replaceFirst("#####P" , PackageStructureConstants.getViewClientPackageNameQualified());
		contents = contents.replaceAll("####PView#" ,PackageStructureConstants.getViewPackageNameQualified());
		
		FileManagement.saveFile(target, contents, true);
		
	}


	private void copyMainViewApplication() throws IOException {
		File target = new File(
				FileManagement.getViewClientPackage().getPath() + File.separator + 
				"MainViewApplication" + ".java");
		
		String SourceExtension = new StringBuilder().
				append(Settings.settings. getFXSuffix()).
				append(".txt").toString();
				
		String contents = FileManagement.openResourceFile(
				new StringBuilder( 
						"MainViewApplication").
				append(SourceExtension).toString());
		
		contents = contents.replaceFirst("#####P" , PackageStructureConstants.getViewClientPackageNameQualified());
		
		FileManagement.saveFile(target, contents, true);
		
	}


	private void copyClientNames() throws IOException  {
		File target = new File(
				FileManagement.getViewClientPackage().getPath() + File.separator + 
				"ClientNames" + ".java");

		String contents = FileManagement.openResourceFile("ClientNames.txt");
		
		contents = contents.replaceFirst("#####P" , PackageStructureConstants.getViewClientPackageNameQualified());
		
		FileManagement.saveFile(target, contents, true);
		
	}
	
	/**
	 * GWT wizard base class; #####4 is replaced only at its first occurrence.
	 */
	private void copyGwtAbstractWizard(Model model) throws IOException {
		File target = new File(
				FileManagement.getGWTClientClientViewPackage(model.getName()).getPath() + File.separator + 
				"Wizard" + ".java");
		
		String contents = FileManagement.openResourceFile("WizardSource.GWT.txt");
		
		contents = contents.replaceAll("#####3", GeneratorConstants.getGwtViewClientPackageName(this.model.getName()));
		contents = contents.replaceFirst("#####4", GeneratorConstants.getGwtSharedPackage(this.model.getName()));
		
		FileManagement.saveFile(target, contents, true);
		
	}

	/**
	 * The plain wizard is always copied; the GWT one is added under GWT.
	 */
	private void copyAbstractWizards(Model model) throws IOException {
		copyAbstractWizard(model);
		if(withGWT){
			copyGwtAbstractWizard(model);
		}
		
		
	}
	

	private void copyAbstractWizard(Model model) throws IOException {
		File target = new File(
				FileManagement.getViewClientPackage().getPath() + File.separator + 
				"Wizard" + ".java");
		
		String SourceExtension = new StringBuilder().
				append(Settings.settings. getFXSuffix()).
				append(".txt").toString();
				
		String contents = FileManagement.openResourceFile(
				new StringBuilder( 
						"WizardSource").
				append(SourceExtension).toString());
		
		contents = contents.replaceFirst("#####P" , PackageStructureConstants.getViewClientPackageNameQualified());
		contents = contents.replaceAll("####PViewObjects#" ,PackageStructureConstants.getViewObjectsPackageNameQualified());
		contents = contents.replaceAll("####PView#" ,PackageStructureConstants.getViewPackageNameQualified());
		contents = contents.replaceAll("####PCommon#" ,PackageStructureConstants.getCommonPackageNameQualified());
		FileManagement.saveFile(target, contents, true);
		
	}

	/**
	 * FX selects javafx.scene.paint and Color.rgb; Swing selects java.awt and new Color, so
	 * generated colour code matches the GUI library.
	 */
	private void copyGUIConstants() throws IOException {
		File file = new File(FileManagement.getViewClientPackage().getPath() + File.separator + "GUIConstants" + ".java");
		String superClass = FileManagement.openResourceFile("GUIConstants.txt");
		superClass = superClass.replaceFirst("#####P", PackageStructureConstants.getViewClientPackageNameQualified());
		superClass = superClass.replaceFirst("#####1", Settings.settings.isFXGUI() ? "javafx.scene.paint" : "java.awt");
		superClass = superClass.replaceAll("#####2", Settings.settings.isFXGUI() ? "Color.rgb" : "new Color");
		FileManagement.saveFile(file, superClass, true);
	}

	/**
	 * Package markers are filled first; #####1 receives the detail panel code and #####2 the
	 * factory method, both from one DetailPanelGenerator for the model.
	 */
	private void copyDetailPanel() throws IOException {
		File file = new File(FileManagement.getViewClientPackage().getPath() + File.separator + "DetailPanel" + ".java");
		final String SourceExtension = Settings.settings.getFXSuffix() + ".txt";
		String superClass = FileManagement.openResourceFile("DetailPanel" + SourceExtension);
		superClass = superClass.replaceFirst("#####P", PackageStructureConstants.getViewClientPackageNameQualified());
		superClass = superClass.replaceAll("####PView#", PackageStructureConstants.getViewPackageNameQualified());
		superClass = superClass.replaceAll("####PViewObjects#", PackageStructureConstants.getViewObjectsPackageNameQualified());
		superClass = superClass.replaceAll("####PCommon#", PackageStructureConstants.getCommonPackageNameQualified());
		superClass = superClass.replaceAll("####PViewVisitor#", PackageStructureConstants.getViewVisitorPackageNameQualified());

		DetailPanelGenerator gen = new DetailPanelGenerator(model);
		superClass = superClass.replaceFirst("#####1", gen.generate());
		superClass = superClass.replaceFirst("#####2", gen.generateDetailPanelFactoryMethod());
		FileManagement.saveFile(file, superClass, false);
	}

	/**
	 * #####1 becomes "//" in fake mode and #####3 is empty only in test mode, so each marker
	 * switches its template lines on or off; #####2 receives the type number map.
	 */
	private void copyCache(final Model model) throws IOException {
		String superClass = FileManagement.openResourceFile("Cache" + ".txt");
		superClass = superClass.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
		superClass = superClass.replaceAll("####PModelServer#", PackageStructureConstants.getModelServerPackageNameQualified());
		superClass = superClass.replaceAll("####PPersistence#", PackageStructureConstants.getPersistencePackageNameQualified());
		superClass = superClass.replaceAll("#####1", fake ? "//" : "");
		superClass = superClass.replaceAll("#####3", test ? "" : "//");
		superClass = superClass.replaceFirst("#####2", generateTypeNumber2NameMap(model));
		File file = new File(FileManagement.getPersistencePackage().getPath() + File.separator + "Cache" + ".java");
		FileManagement.saveFile(file, superClass, false);
	}


	/**
	 * Builds one put line per concrete class key. Example: key Person with number 105 gives:
	 * this.number2NameMap.put(105, "Person"); lines are joined by newlines with none after the
	 * last.
	 */
	private String generateTypeNumber2NameMap(final Model model) {
		final StringBuffer result = new StringBuffer("");
		final Iterator<String> iter = model.iteratorOnConcreteClassKeys();
		while (iter.hasNext()) {
			final String s = iter.next();
			result.append("\t\tthis.number2NameMap.put(" + model.getClass(new NameStructure(s)).getNo() + ", \"" + s + "\");");
			if (iter.hasNext())
				result.append("\n");
		}
		return result.toString();
	}


	/**
	 * The plain handler is always copied; the GWT handler is added under GWT.
	 */
	private void copyExceptionAndEventHandlers() throws IOException {
		copyExceptionAndEventHandler();
		if (withGWT)
			copyGwtExceptionAndEventHandler();
	}

	private void copyGwtExceptionAndEventHandler() throws IOException {
		String superClass = FileManagement.openResourceFile("ExceptionAndEventHandler.GWT" + ".txt");
		superClass = superClass.replaceAll("#####1", GeneratorConstants.getGwtClientPackage(model.getName()));
		superClass = superClass.replaceAll("#####2", GeneratorConstants.getGwtSharedPackage(model.getName()));
		File file = new File(FileManagement.getGWTClientClientViewPackage(model.getName()).getPath() + File.separator + "ExceptionAndEventHandler" + ".java");
		FileManagement.saveFile(file, superClass, true);
	}

	private void copyExceptionAndEventHandler() throws IOException {
		String superClass = FileManagement.openResourceFile("ExceptionAndEventHandler" + ".txt");
		superClass = superClass.replaceFirst("#####P", PackageStructureConstants.getViewClientPackageNameQualified());
		superClass = superClass.replaceAll("####PView#", PackageStructureConstants.getViewPackageNameQualified());
		File file = new File(FileManagement.getViewClientPackage().getPath() + File.separator + "ExceptionAndEventHandler" + ".java");
		FileManagement.saveFile(file, superClass, true);
	}


	/**
	 * Every server, abstract ones included, gets a remote connection handler, plus a GWT handler
	 * under GWT.
	 */
	private void copyRemoteConnectionHandlers() throws IOException {
		Iterator<Type> it = model.getServers().iterator();
		while (it.hasNext()) {
			Server server = (Server) it.next();
			copyRemoteConnectionHandler(server);
			if (withGWT)
				copyGwtRemoteConnectionHandler(server);
		}
	}

	/**
	 * #####1 receives the client-side remote operations for the server in layer 2; external
	 * operations add the IOException, Vector and XmlRpcException imports.
	 */
	private void copyRemoteConnectionHandler(final Server server) throws IOException {
		String superClass = FileManagement.openResourceFile("RemoteConnectionHandler" + ".txt");
		superClass = superClass.replaceFirst("#####P", PackageStructureConstants.getViewClientPackageNameQualified());
		superClass = superClass.replaceAll("####PView#", PackageStructureConstants.getViewPackageNameQualified());
		superClass = superClass.replaceFirst("#####1", new RemoteOperationsClientGenerator(server, model, 2).generate(false));
		superClass = superClass.replaceAll("#####2", JavaTypesGenerator.generateConnectionName(server).getLongName());
		superClass = superClass.replaceAll("#####3", JavaTypesGenerator.generateAbstractName(server, false, false).getLongName());
		superClass = superClass.replaceFirst("#####4", server.hasExternalOperation() ? "import java.io.IOException;\nimport java.util.Vector;\nimport org.apache.xmlrpc.XmlRpcException;" : "");
		// A root server extends the connection master class; a child extends its parent's
		// connection handler. Example: a server whose parent's connection name is C gets C in
		// place of #####5.
		boolean rootServer = server.getParentServer() == null;
		NameStructure extendedServerName = new NameStructure("");
		if (!rootServer)
			extendedServerName = JavaTypesGenerator.generateConnectionName(server.getParentServer());
		superClass = superClass.replaceAll("#####5", (rootServer ? InfrastructureClassNames.ConnectionMasterName : extendedServerName).getLongName());

		File file = new File(FileManagement.getViewClientPackage().getPath() + File.separator + JavaTypesGenerator.generateConnectionName(server) + ".java");
		FileManagement.saveFile(file, superClass, false);
	}

	/**
	 * GWT variant built the same way in layer 3, with only the Vector import for external
	 * operations and two GWT package markers.
	 */
	private void copyGwtRemoteConnectionHandler(final Server server) throws IOException {
		String superClass = FileManagement.openResourceFile("RemoteConnectionHandler" + ".GWT" + ".txt");
		superClass = superClass.replaceFirst("#####1", new RemoteOperationsClientGenerator(server, model, 3).generate(false));
		superClass = superClass.replaceAll("#####2", JavaTypesGenerator.generateConnectionName(server).getLongName());
		superClass = superClass.replaceAll("#####3", JavaTypesGenerator.generateAbstractName(server, false, false).getLongName());
		superClass = superClass.replaceFirst("#####4", server.hasExternalOperation() ? "import java.util.Vector;" : "");
		boolean rootServer = server.getParentServer() == null;
		NameStructure extendedServerName = new NameStructure("");
		if (!rootServer)
			extendedServerName = JavaTypesGenerator.generateConnectionName(server.getParentServer());
		superClass = superClass.replaceAll("#####5", (rootServer ? InfrastructureClassNames.ConnectionMasterName : extendedServerName).getLongName());
		superClass = superClass.replaceAll("#####6", GeneratorConstants.getGwtClientPackage(model.getName()));
		superClass = superClass.replaceAll("#####7", GeneratorConstants.getGwtSharedPackage(model.getName()));
		File file = new File(FileManagement.getGWTClientClientViewPackage(model.getName()).getPath() + File.separator + JavaTypesGenerator.generateConnectionName(server)
				+ ".java");
		FileManagement.saveFile(file, superClass, false);
	}


	/**
	 * Infrastructure classes of the persistence package; the file names come from
	 * InfrastructureClassNames.
	 */
	private void copyPersistenceException() throws IOException {
		String superClass = FileManagement.openResourceFile(InfrastructureClassNames.PersistenceExceptionName + ".txt");
		superClass = superClass.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
		File file = new File(FileManagement.getPersistencePackage().getPath() + File.separator + InfrastructureClassNames.PersistenceExceptionName + ".java");
		FileManagement.saveFile(file, superClass, true);
	}

	private void copyPersistenceExceptionCycleTunnel() throws IOException {
		String superClass = FileManagement.openResourceFile(InfrastructureClassNames.PersistenceExceptionCycleTunnelName + ".txt");
		superClass = superClass.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
		superClass = superClass.replaceAll("####PModel#", PackageStructureConstants.getModelPackageNameQualified());
		File file = new File(FileManagement.getPersistencePackage().getPath() + File.separator + InfrastructureClassNames.PersistenceExceptionCycleTunnelName + ".java");
		FileManagement.saveFile(file, superClass, true);
	}

	private void copyPersistenceExceptionRestrictionTunnel() throws IOException {
		String superClass = FileManagement.openResourceFile(InfrastructureClassNames.PersistenceExceptionRestrictionTunnelName + ".txt");
		superClass = superClass.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
		superClass = superClass.replaceAll("####PModel#", PackageStructureConstants.getModelPackageNameQualified());
		File file = new File(FileManagement.getPersistencePackage().getPath() + File.separator + InfrastructureClassNames.PersistenceExceptionRestrictionTunnelName + ".java");
		FileManagement.saveFile(file, superClass, true);
	}

	private void copyConflictException() throws IOException {
		String superClass = FileManagement.openResourceFile("ConflictException" + ".txt");
		superClass = superClass.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
		File file = new File(FileManagement.getPersistencePackage().getPath() + File.separator + "ConflictException" + ".java");
		FileManagement.saveFile(file, superClass, true);
	}


	/**
	 * Fills ConnectionServer: #####2 gets the create-server code, #####5 the initial server
	 * creation, #####6 and #####7 package and import text, #####8 the authorisation override,
	 * #####9 the server's abstract name; crypto blocks are cut out when crypto is off. The int is
	 * passed on to the fraction class name lookup.
	 */
	private void copyConnectionServer(final Model model, final int server1client2gwt3) throws IOException {
		String superClass = FileManagement.openResourceFile("ConnectionServer" + ".txt");
		superClass = superClass.replaceFirst("#####P", PackageStructureConstants.getModelServerPackageNameQualified());
		superClass = superClass.replaceAll("####PPersistence#", PackageStructureConstants.getPersistencePackageNameQualified());
		superClass = superClass.replaceAll("####PCommon#", PackageStructureConstants.getCommonPackageNameQualified());
		superClass = superClass.replaceAll("####PModelVisitor#", PackageStructureConstants.getModelVisitorPackageNameQualified());
		superClass = superClass.replaceFirst("#####2", new CreateServerGenerator(model).generate());
		File file = new File(FileManagement.getServerPackage().getPath() + File.separator + "ConnectionServer" + ".java");
		superClass = superClass.replaceAll("#####4", "org.apache.xmlrpc.WebServer");

		// Builds the code that creates the initial server object with default values for its constructor parameters
		class InitialServerCreateGenerator implements TypeReferenceVisitor {
			/**
			 * The model class whose accessible fields become createServer arguments.
			 */
			private model.Class server;

			/**
			 * Growing source text; starts with four tabs of indentation.
			 */
			private String result;

			/**
			 * Whether another field follows the one being visited, set just before each visit so
			 * the handler knows to append ", ".
			 */
			private boolean hasNext;

			public InitialServerCreateGenerator(final model.Class server) {
				this.server = server;
				result = "\t\t\t\t";
			}

			/**
			 * Builds one createServer call with a value per constructor parameter field and a
			 * final false. Example: fields user, password and an integer count give: server =
			 * (PersistentServer) Server.createServer(user, password, 0, false); With string
			 * restrictions the call is wrapped in try and catch.
			 */
			public String generate() {
				boolean restriction = this.server.hasStringRestriction();
				if (restriction) {
					result += "try{";
					result += "\n\t\t\t\t\t\t";
				}
				result += "server = (PersistentServer) Server.createServer(";
				Iterator<Field> it = this.server.getAllAccessibleFields(false).iterator();
				while (it.hasNext()) {
					Field field = it.next();
					if (field.isParameterInConstructor()) {
						// User and password fields are passed by their names instead of a default
						// value, and their separator is handled here since the visitor is skipped.
						if (field.getName().equals(ModelConstants.ServerUserFieldName)) {
							result += ModelConstants.ServerUserFieldName + (it.hasNext() ? ", " : "");
							continue;
						} else if (field.getName().equals(ModelConstants.ServerPasswordFieldName)) {
							result += ModelConstants.ServerPasswordFieldName + (it.hasNext() ? ", " : "");
							continue;
						}
						// hasNext is captured before the visit because the handlers cannot see the
						// iterator.
						hasNext = it.hasNext();
						field.getType().accept(this);
					}
				}
				// The trailing false argument is always appended after the parameter values.
				result += ", false);";
				if (restriction) {
					// A restriction failure is rethrown as a PersistenceException with the
					// restriction message and code 0.
					result += "\n\t\t\t\t\t} catch (" + InfrastructureClassNames.RestrictionExceptionName + " re){";
					result += "\n\t\t\t\t\t\tthrow new " + InfrastructureClassNames.PersistenceExceptionName + "(re.getMessage(),0);";
					result += "\n\t\t\t\t\t}";
				}
				return result;
			}

			/**
			 * Reference-typed fields add no argument text.
			 */
			@Override
			public void handleObserveManyReference(ObserveManyReference observeManyReference) {
			}

			@Override
			public void handleUserTypeReference(UserTypeReference userTypeReference) {
			}

			@Override
			public void handleUserTypeReferenceMany(UserTypeReferenceMany userReferenceTypeMany) {
			}

			@Override
			public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
			}

			@Override
			public void handleDateTypeReference(DateTypeReference dateTypeReference) {
				// Dates default to epoch zero.
				result += "new java.sql.Date(0)" + (hasNext ? ", " : "");
			}

			@Override
			public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {
				// Integers default to 0.
				result += "0" + (hasNext ? ", " : "");
			}

			@Override
			public void handleStringTypeReference(StringTypeReference stringTypeReference) {
				String init = "";
				// Restricted strings get the default call generated for their regular expression;
				// plain strings get the empty literal.
				if (stringTypeReference.getDefinition().isStringRestriction()) {
					StringTypeRestriction restriction = (StringTypeRestriction) stringTypeReference.getDefinition();
					init = GeneratorConstants.generateRegularExpressionDefaultCall(restriction);
				} else {
					init = "\"\"";
				}
				result += init + (hasNext ? ", " : "");
			}

			@Override
			public void handleTextTypeReference(TextTypeReference textTypeReference) {
				// Texts default to the empty literal.
				result += "\"\"" + (hasNext ? ", " : "");
			}

			@Override
			public void handleTimeStampTypeReference(TimeStampTypeReference timeStampTypeReference) {
				// Timestamps default to epoch zero.
				result += "new java.sql.Timestamp(0)" + (hasNext ? ", " : "");
			}

			@Override
			public void handleFractionTypeReference(final FractionTypeReference fractionTypeReference) {
				// Fractions use the no-argument constructor of the fraction class qualified for
				// this model and layer.
				result += "new " + PackageStructureConstants.getFractionClassNameQualified(model.getName(), server1client2gwt3) + "()" + (hasNext ? ", " : "");
			}
		}

		// The visitor runs on the model's Server class.
		superClass = superClass.replaceAll("#####5", new InitialServerCreateGenerator(model.getClass(ModelConstants.ServerName)).generate());
		superClass = superClass.replaceFirst("#####6", PackageStructureConstants.calculateCompletePackageName(model.getClass(ModelConstants.ServerName), true));
		superClass = superClass.replaceFirst("#####7", new ServerInterfaceImportGenerator(model).generate());
		String authoriseString = "";
		// With crypto, the server overrides getAuthorisationVisitor with a visitor that rejects
		// every object with the not-authorised message and number; without crypto #####8 becomes
		// empty.
		if (crypto)
			authoriseString = "\t@Override" + "\n" + "\tprotected AnythingStandardVisitor getAuthorisationVisitor() {" + "\n" + "\t\treturn new AnythingStandardVisitor() {" + "\n"
					+ "\t\t\t@Override" + "\n" + "\t\t\tprotected void standardHandling(Anything anything) throws PersistenceException {" + "\n" + "\t\t\t\t\tthrow new PersistenceException(RPCConstantsAndServices.NotAuthorisedMessage, RPCConstantsAndServices.NotAuthorisedNumber);" + "\n"
					+ "\t\t\t\t}" + "\n" + "\t\t\t};" + "\n" + "\t\t}";
		superClass = superClass.replaceFirst("#####8", authoriseString);
		superClass = superClass.replaceFirst("#####9", JavaTypesGenerator.generateAbstractName(this.model.getClass(ModelConstants.ServerName), true, Settings.settings.isWithoutAccessRestrictions()).toString());
		if (!crypto) {
			int begin = superClass.indexOf("/*BEGIN crypto */");
			while (begin > 0) {
				int end = superClass.indexOf("/*END crypto */") + "/*END crypto */".length();
				superClass = superClass.substring(0, begin) + superClass.substring(end, superClass.length());
				begin = superClass.indexOf("/*BEGIN crypto */");
			}
		}
		FileManagement.saveFile(file, superClass, false);
	}

	private void copyConnectionDistributor() throws IOException {
		String superClass = FileManagement.openResourceFile("ConnectionDistributor" + ".txt");
		superClass = superClass.replaceFirst("#####P", PackageStructureConstants.getModelServerPackageNameQualified());
		File file = new File(FileManagement.getServerPackage().getPath() + File.separator + "ConnectionDistributor" + ".java");
		FileManagement.saveFile(file, superClass, true);
	}

	/**
	 * The #####1 lines are commented out with "//" when the model has no server; ServerReporter is
	 * copied for every model.
	 */
	private void copyServerReporter(final Model model) throws IOException {
		String superClass = FileManagement.openResourceFile("ServerReporter" + ".txt");
		superClass = superClass.replaceFirst("#####P", PackageStructureConstants.getModelServerPackageNameQualified());
		File file = new File(FileManagement.getServerPackage().getPath() + File.separator + "ServerReporter" + ".java");
		boolean hasServer = model.hasServer();
		superClass = superClass.replaceAll("#####1", hasServer ? "" : "//");
		FileManagement.saveFile(file, superClass, false);
	}

	/**
	 * Writes one Remote class per server; its base class is RemoteServerMaster for top servers or
	 * Remote plus the parent's name, so a parent named Base gives RemoteBase.
	 */
	private void copyRemoteServers(Model model) throws IOException {
		Iterator<Type> it = model.getServers().iterator();
		while (it.hasNext()) {
			Server server = (Server) it.next();
			
			// copy server
			String code = FileManagement.openResourceFile("RemoteServer.txt");
			code = code.replaceFirst("#####P", PackageStructureConstants.getModelServerPackageNameQualified());
			code = code.replaceAll("####PPersistence#", PackageStructureConstants.getPersistencePackageNameQualified());
			String parentServer = "RemoteServerMaster";
			Server p = server.getParentServer();
			if (p != null)
				parentServer = "Remote" + p.getName();
			code = code.replaceAll("#####4", parentServer);
			code = code.replaceAll("#####2", "Remote" + server.getName());
			// Only a top server declares the server field, the getServer accessor and its
			// assignment; child servers pass ", server" on instead.
			boolean top = server.getParentServer() == null;
			code = code.replace("#####9", top ? "protected #####3 server;\n" : "");
			NameStructure n = JavaTypesGenerator.generateAbstractName(server, true, true);
			code = code.replaceAll("#####3", n.getLongName());
			code = code.replaceAll("#####6", top ? "" : ", server");
			code = code.replace("#####7", top ? "protected Remote getServer(){\n        return this.server;\n    }" : "");
			code = code.replace("#####8", top ? "\n        this.server = server;" : "");
			RemoteOperationsServerGenerator generator = new RemoteOperationsServerGenerator(server, this.model, 1);
			code = code.replaceFirst("#####1", generator.generate(true));
			code = code.replaceFirst("#####5", "");
			// Abstract servers are declared abstract and get no authorisation visitor code or
			// import.
			code = code.replaceFirst("#####A", server.isAbstract() ? "abstract" : "");
			// With crypto, the getter creates the server's authorise visitor lazily on first call
			// and keeps it in the field.
			String part = this.crypto ? 
					"\tprivate AnythingStandardVisitor authorisationVisitor = null;\n" +
					"\t@Override\n" +
					"\tprotected AnythingStandardVisitor getAuthorisationVisitor() {\n" +
					"\t\tif (this.authorisationVisitor == null) this.authorisationVisitor = new " + InfrastructureClassNames.getAuthoriseVisitorName(server.getName()) + "((" + JavaTypesGenerator.generateAbstractName(server, true, true)  + ") this.server);\n" +
					"\t\treturn this.authorisationVisitor;\n" +
					"\t}" : "";
			code = code.replaceFirst("#####B", server.isAbstract() ? "" : part);
			code = code.replaceFirst("#####C", !server.isAbstract() && this.crypto ? "import " + PackageStructureConstants.getModelVisitorPackageNameQualified() + ".AnythingStandardVisitor;\n" : "");
			
			File file = new File(FileManagement.getServerPackage().getPath() + File.separator + "Remote" + server.getName() + ".java");	
			FileManagement.saveFile(file, code, false);
			
			// copy visitor
			if (this.crypto && !server.isAbstract())
				this.copyAuthoriseVisitor(server);
		}		
	}
	/**
	 * Fills the authorise visitor template with the server name and its abstract name and saves it
	 * under the visitor name from InfrastructureClassNames.
	 */
	private void copyAuthoriseVisitor(Server server) throws IOException {
		String code = FileManagement.openResourceFile("AuthoriseVisitor.txt");
		code = code.replaceFirst("#####P", PackageStructureConstants.getModelServerPackageNameQualified());
		code = code.replaceAll("####PCommon#", PackageStructureConstants.getCommonPackageNameQualified());
		code = code.replaceAll("####PPersistence#", PackageStructureConstants.getPersistencePackageNameQualified());
		code = code.replaceAll("####PModelVisitor#", PackageStructureConstants.getModelVisitorPackageNameQualified());
		code = code.replaceAll("#####1", server.getName().toString());
		code = code.replaceAll("#####2",  JavaTypesGenerator.generateAbstractName(server, true, true).toString());
	
		File file = new File(FileManagement.getServerPackage().getPath() + File.separator + InfrastructureClassNames.getAuthoriseVisitorName(server.getName()) + ".java");	
		FileManagement.saveFile(file, code, true);
	}
	/**
	 * Crypto blocks are removed before the markers are filled; #####1 then gets the authorise
	 * method.
	 */
	private void copyRemoteServerMaster() throws IOException {
		String code = FileManagement.openResourceFile("RemoteServerMaster.txt");
		if (!this.crypto) {
			int c = code.indexOf("/*BEGIN crypto */");
			while (c > 0) {
				int e = code.indexOf("/*END crypto */") + "/*END crypto */".length();
				code = code.substring(0, c) + code.substring(e, code.length());
				c = code.indexOf("/*BEGIN crypto */");
			}
		}
		code = code.replaceFirst("#####P", PackageStructureConstants.getModelServerPackageNameQualified());
		code = code.replaceAll("####PPersistence#", PackageStructureConstants.getPersistencePackageNameQualified());
		code = code.replaceAll("####PModel#", PackageStructureConstants.getModelPackageNameQualified());
		code = code.replaceAll("####PCommon#", PackageStructureConstants.getCommonPackageNameQualified());
		code = code.replaceAll("####PModelVisitor#", PackageStructureConstants.getModelVisitorPackageNameQualified());
		// With crypto, authorise accepts only Anything objects and applies the authorisation
		// visitor, throwing otherwise, and an abstract getter is appended; without crypto the
		// method body is empty.
		String part = 
				"\tprivate void authorise(PersistentProxiInterface proxi) throws PersistenceException {\n" +
				"\t\t" + (this.crypto? 
							"if (proxi instanceof Anything) {\n" +
							"\t\t\t((Anything) proxi).accept(this.getAuthorisationVisitor());\n" +
							"\t\t} else {\n" +
							"\t\t\tthrow new PersistenceException(RPCConstantsAndServices.NotAuthorisedMessage, RPCConstantsAndServices.NotAuthorisedNumber);\n" +
							"\t\t}\n" +
							"\t}"
							: "\n\t}") +
				(this.crypto ? "protected abstract AnythingStandardVisitor getAuthorisationVisitor();" : "");
		code = code.replaceFirst("#####1", part);

		File file = new File(FileManagement.getServerPackage().getPath() + File.separator + "RemoteServerMaster" + ".java");	
		FileManagement.saveFile(file, code, false);		
	}
	private void copyPersistenceError() throws IOException {
		String code = FileManagement.openResourceFile(InfrastructureClassNames.PersistenceErrorName + ".txt");
		code = code.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
	
		File file = new File(FileManagement.getPersistencePackage().getPath() + File.separator + InfrastructureClassNames.PersistenceErrorName + ".java");	
		FileManagement.saveFile(file, code, true);
	}
	/**
	 * Plain model exception in the view package; the GWT copy goes into the shared directory.
	 */
	private void copyModelExceptions() throws IOException {
		this.copyModelException();
		if (this.withGWT) this.copyGwtModelException();
	}
	private void copyModelException() throws IOException {
		String code = FileManagement.openResourceFile("ModelException.txt");
		code = code.replaceFirst("#####P", PackageStructureConstants.getViewPackageNameQualified());
	
		File file = new File(FileManagement.getViewPackage().getPath() + File.separator + "ModelException" + ".java");	
		FileManagement.saveFile(file, code, true);
	}
	private void copyGwtModelException() throws IOException {
		String code = FileManagement.openResourceFile("ModelException.GWT.txt");
		File file = new File(FileManagement.getGWTSharedDirectory(this.model.getName()).getPath() + File.separator + "ModelException" + ".java");	
		code = code.replaceAll("#####1", GeneratorConstants.getGwtSharedPackage(this.model.getName()));
		FileManagement.saveFile(file, code, true);
	}
	private void copyConnectionNotFoundExceptions() throws IOException {
		this.copyConnectionNotFoundException();
		if (this.withGWT) this.copyGwtConnectionNotFoundException();
	}
	private void copyConnectionNotFoundException() throws IOException {
		String code = FileManagement.openResourceFile("ConnectionNotFoundException.txt");
		code = code.replaceFirst("#####P", PackageStructureConstants.getViewPackageNameQualified());
	
		File file = new File(FileManagement.getViewPackage().getPath() + File.separator + "ConnectionNotFoundException" + ".java");	
		FileManagement.saveFile(file, code, true);
	}
	private void copyGwtConnectionNotFoundException() throws IOException {
		String code = FileManagement.openResourceFile("ConnectionNotFoundException.GWT.txt");
		File file = new File(FileManagement.getGWTSharedDirectory(this.model.getName()).getPath() + File.separator + "ConnectionNotFoundException" + ".java");	
		code = code.replaceAll("#####1", GeneratorConstants.getGwtSharedPackage(this.model.getName()));
		FileManagement.saveFile(file, code, true);
	}
	/**
	 * Plain connection master always; under GWT a client copy and a server copy are added.
	 */
	private void copyConnectionMasters() throws IOException {
		this.copyConnectionMaster();
		if (this.withGWT) {
			this.copyGwtConnectionMasterClient();
			this.copyGwtConnectionMasterServer();
		}
	}
	/**
	 * The connection master is saved after crypto blocks are cut out, using the same loop as the
	 * server templates.
	 */
	private void copyConnectionMaster() throws IOException {
		String code = FileManagement.openResourceFile(InfrastructureClassNames.ConnectionMasterName + ".txt");
		code = code.replaceFirst("#####P", PackageStructureConstants.getViewClientPackageNameQualified());
		code = code.replaceAll("####PViewObjects#", PackageStructureConstants.getViewObjectsPackageNameQualified());
		code = code.replaceAll("####PView#", PackageStructureConstants.getViewPackageNameQualified());
		code = code.replaceAll("####PCommon#", PackageStructureConstants.getCommonPackageNameQualified());
		File file = new File(FileManagement.getViewClientPackage().getPath() + File.separator + InfrastructureClassNames.ConnectionMasterName + ".java");
		if (!this.crypto) {
			int c = code.indexOf("/*BEGIN crypto */");
			while (c > 0) {
				int e = code.indexOf("/*END crypto */") + "/*END crypto */".length();
				code = code.substring(0, c) + code.substring(e, code.length());
				c = code.indexOf("/*BEGIN crypto */");
			}
		}
		FileManagement.saveFile(file, code, false);
	}
	private void copyGwtConnectionMasterClient() throws IOException {
		
		String code = FileManagement.openResourceFile(InfrastructureClassNames.ConnectionMasterName + ".GWT" + ".txt");
		File file = new File(FileManagement.getGWTClientClientViewPackage(this.model.getName()).getPath() + File.separator + InfrastructureClassNames.ConnectionMasterName + ".java");
		code = code.replaceAll("#####2", GeneratorConstants.getGwtClientPackage(this.model.getName()));
		code = code.replaceAll("#####3", GeneratorConstants.getGwtSharedPackage(this.model.getName()));
		FileManagement.saveFile(file, code, false);
	
	}
	/**
	 * The GWT server side reads its own template and also has crypto blocks cut out when crypto is
	 * off.
	 */
	private void copyGwtConnectionMasterServer() throws IOException {

		String code = FileManagement.openResourceFile(GeneratorConstants.ConnectionMasterAsGWTServerName + ".GWT" + ".txt");
		File file = new File(FileManagement.getGWTServerDirectory(this.model.getName()).getPath() + File.separator + InfrastructureClassNames.ConnectionMasterName + ".java");
		if (!this.crypto) {
			int c = code.indexOf("/*BEGIN crypto */");
			while (c > 0) {
				int e = code.indexOf("/*END crypto */") + "/*END crypto */".length();
				code = code.substring(0, c) + code.substring(e, code.length());
				c = code.indexOf("/*BEGIN crypto */");
			}
		}
		code = code.replaceAll("#####1", GeneratorConstants.getGwtServerPackage(this.model.getName()));
		code = code.replaceAll("#####2", GeneratorConstants.getGwtSharedPackage(this.model.getName()));
		FileManagement.saveFile(file, code, false);
	
	}
	/**
	 * GWT-only server-side class; it is copied from copyJavaFiles under GWT.
	 */
	private void copyConnectionMasterManager() throws IOException {
		String code = FileManagement.openResourceFile("ConnectionMasterManager.GWT.txt");
		File file = new File(FileManagement.getGWTServerDirectory(this.model.getName()).getPath() + File.separator + "ConnectionMasterManager" + ".java");
		code = code.replaceAll("#####1", GeneratorConstants.getGwtServerPackage(this.model.getName()));
		FileManagement.saveFile(file, code, false);
	}
	private void copyConnectionIndexes() throws IOException {
		this.copyConnectionIndex();
		if (this.withGWT) this.copyGwtConnectionIndex();
	}
	private void copyConnectionIndex() throws IOException {
		
		String code = FileManagement.openResourceFile("ConnectionIndex.txt");
		code = code.replaceFirst("#####P", PackageStructureConstants.getViewClientPackageNameQualified());
	
		File file = new File(FileManagement.getViewClientPackage().getPath() + File.separator + "ConnectionIndex" + ".java");	
		FileManagement.saveFile(file, code, true);
	}
	private void copyGwtConnectionIndex() throws IOException {
		
		String code = FileManagement.openResourceFile("ConnectionIndex.GWT.txt");
		File file = new File(FileManagement.getGWTClientClientViewPackage(this.model.getName()).getPath() + File.separator + "ConnectionIndex" + ".java");	
		code = code.replaceAll("#####1", GeneratorConstants.getGwtClientPackage(this.model.getName()));
		FileManagement.saveFile(file, code, true);
	}
	
	/**
	 * Common constants package files; each fills only the package marker.
	 */
	private void copyCryptoConstants() throws IOException {
		String code = FileManagement.openResourceFile(InfrastructureClassNames.CryptoConstantsName + ".txt");
		code = code.replaceFirst("#####P", PackageStructureConstants.getCommonPackageNameQualified());
	
		File file = new File(FileManagement.getCommonConstantsPackage().getPath() + File.separator + InfrastructureClassNames.CryptoConstantsName + ".java");	
		FileManagement.saveFile(file, code, true);
	}
	private void copyFraction() throws IOException {
		
		String code = FileManagement.openResourceFile("Fraction.txt");
		code = code.replaceFirst("#####P", PackageStructureConstants.getCommonPackageNameQualified());
	
		File file = new File(FileManagement.getCommonConstantsPackage().getPath() + File.separator + "Fraction" + ".java");	
		FileManagement.saveFile(file, code, true);
	}
	private void copyRPCConstantsAndServices() throws IOException {
		
		String code = FileManagement.openResourceFile("RPCConstantsAndServices.txt");
		code = code.replaceFirst("#####P", PackageStructureConstants.getCommonPackageNameQualified());
	
		File file = new File(FileManagement.getCommonConstantsPackage().getPath() + File.separator + "RPCConstantsAndServices" + ".java");	
		FileManagement.saveFile(file, code, true);
	}
	private void copyProxiInformation() throws IOException {
		
		String code = FileManagement.openResourceFile("ProxiInformation.txt");
		code = code.replaceFirst("#####P", PackageStructureConstants.getCommonPackageNameQualified());
	
		File file = new File(FileManagement.getCommonConstantsPackage().getPath() + File.separator + "ProxiInformation" + ".java");	
		FileManagement.saveFile(file, code, true);
	}
	/**
	 * With external view names only the #####2 marker is removed; otherwise the text from #####2
	 * up to #####1 is cut. Example: "A#####2B#####1C" becomes "A#####1C", so #####1 survives for
	 * the handler code.
	 */
	private void copyRegularExpressionManager() throws IOException {
		
		String code = FileManagement.openResourceFile(InfrastructureClassNames.RegularExpressionManagerName + ".txt");
		code = code.replaceFirst("#####P", PackageStructureConstants.getCommonPackageNameQualified());
		if (Settings.settings.isExternalViewNames()) {
			code = code.replaceFirst("#####2", "");
		} else {
			// cut out the part from marker 2 up to marker 1
			int c0 = code.indexOf("#####2");
			int c1 = code.indexOf("#####1");
			code = code.substring(0, c0) + code.substring(c1, code.length());
		}
		
		code = code.replaceFirst("#####1", new RegularExpressionHandlerGenerator(this.model).generate());
		File file = new File(FileManagement.getCommonConstantsPackage().getPath() + File.separator + InfrastructureClassNames.RegularExpressionManagerName + ".java");	
		FileManagement.saveFile(file, code, false);
		
	}
	private void copyFrameWithIcon() throws IOException {
		
		String code = FileManagement.openResourceFile(InfrastructureClassNames.FrameWithIconName + ".txt");
		code = code.replaceFirst("#####P", PackageStructureConstants.getCommonPackageNameQualified());
	
		File file = new File(FileManagement.getCommonConstantsPackage().getPath() + File.separator + InfrastructureClassNames.FrameWithIconName + ".java");	
		FileManagement.saveFile(file, code, true);
	}
	private void copyClientReporter() throws IOException {
		
		String code = FileManagement.openResourceFile("ClientReporter.txt");
		code = code.replaceFirst("#####P", PackageStructureConstants.getViewClientPackageNameQualified());
	
		File file = new File(FileManagement.getViewClientPackage().getPath() + File.separator + "ClientReporter" + ".java");	
		FileManagement.saveFile(file, code, true);
	}
	
	/**
	 * In fake mode the root declares abstract setDltd and isDltd; otherwise #####1 becomes empty.
	 */
	private void copyPersistenceRoot() throws IOException {
		
		String code = FileManagement.openResourceFile(InfrastructureClassNames.PersistentRootClassName + ".txt");
		code = code.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
		code = code.replaceAll("####PCommon#", PackageStructureConstants.getCommonPackageNameQualified());
		code = code.replaceFirst("#####1", this.fake ? "  abstract protected void setDltd() throws PersistenceException;\n"
								              		  + "  public abstract boolean isDltd() throws PersistenceException;\n"
							                          : "");
		File file = new File(FileManagement.getPersistencePackage().getPath() + File.separator + InfrastructureClassNames.PersistentRootClassName + ".java");	
		FileManagement.saveFile(file, code, false);
	}
	/**
	 * Transient derived observer base copied into the persistence package.
	 */
	private void copyTDObserver() throws IOException {
		
		String code = FileManagement.openResourceFile(InfrastructureClassNames.TransientDerivedObserverName + ".txt");
		code = code.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
	
		File file = new File(FileManagement.getPersistencePackage().getPath() + File.separator + InfrastructureClassNames.TransientDerivedObserverName + ".java");	
		FileManagement.saveFile(file, code, true);
	}
	
	/**
	 * Aggregation, function, procedure and predicate interfaces plus their exception variants are
	 * plain copies into the persistence package; some also fill the model package marker.
	 */
	private void copyAggregationInterface() throws IOException {
		
		String code = FileManagement.openResourceFile(InfrastructureClassNames.AggregateInterfaceName + ".txt");
		code = code.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
	
		File file = new File(FileManagement.getPersistencePackage().getPath() + File.separator + InfrastructureClassNames.AggregateInterfaceName + ".java");	
		FileManagement.saveFile(file, code, true);
	}
	private void copyAggregatorInterface() throws IOException {
		
		String code = FileManagement.openResourceFile(InfrastructureClassNames.AggregatorInterfaceName + ".txt");
		code = code.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
	
		File file = new File(FileManagement.getPersistencePackage().getPath() + File.separator + InfrastructureClassNames.AggregatorInterfaceName + ".java");	
		FileManagement.saveFile(file, code, true);
	}
	private void copyFunctionInterface() throws IOException {
		
		String code = FileManagement.openResourceFile(InfrastructureClassNames.FunctionInterfaceName + ".txt");
		code = code.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
		code = code.replaceAll("####PModel#", PackageStructureConstants.getModelPackageNameQualified());
	
		File file = new File(FileManagement.getPersistencePackage().getPath() + File.separator + InfrastructureClassNames.FunctionInterfaceName + ".java");	
		FileManagement.saveFile(file, code, true);
	}
	private void copyProcedureInterface() throws IOException {
		
		String code = FileManagement.openResourceFile(InfrastructureClassNames.ProcedureInterfaceName + ".txt");
		code = code.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
	
		File file = new File(FileManagement.getPersistencePackage().getPath() + File.separator + InfrastructureClassNames.ProcedureInterfaceName + ".java");	
		FileManagement.saveFile(file, code, true);
	}

	private void copyPredicateInterface() throws IOException
	{
		String contents = FileManagement.openResourceFile(InfrastructureClassNames.PredicateInterfaceName+".txt");
		contents = contents.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
		File target = new File(FileManagement.getPersistencePackage().getPath() + File.separator + InfrastructureClassNames.PredicateInterfaceName + ".java");
		FileManagement.saveFile(target,contents,true);
	}

	private void copyAggregationExceptionInterface() throws IOException
	{
		String contents = FileManagement.openResourceFile("AggregtionException.txt");
		contents = contents.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
		contents = contents.replaceAll("####PModel#", PackageStructureConstants.getModelPackageNameQualified());
		File target = new File(FileManagement.getPersistencePackage().getPath() + File.separator + "AggregtionException"+ ".java");
		FileManagement.saveFile(target,contents,true);
	}

	private void copyAggregatorExceptionInterface() throws IOException
	{
		String contents = FileManagement.openResourceFile("AggregtorException.txt");
		contents = contents.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
		contents = contents.replaceAll("####PModel#", PackageStructureConstants.getModelPackageNameQualified());
		File target = new File(FileManagement.getPersistencePackage().getPath() + File.separator + "AggregtorException"+ ".java");
		FileManagement.saveFile(target,contents,true);
	}

	private void copyProcedureExceptionInterface() throws IOException
	{
		String contents = FileManagement.openResourceFile("ProcdureException.txt");
		contents = contents.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
		contents = contents.replaceAll("####PModel#", PackageStructureConstants.getModelPackageNameQualified());
		File target = new File(FileManagement.getPersistencePackage().getPath() + File.separator + "ProcdureException"+ ".java");
		FileManagement.saveFile(target,contents,true);
	}

	private void copyPredicateExceptionInterface() throws IOException
	{
		String contents = FileManagement.openResourceFile(InfrastructureClassNames.PredicateExceptionInterfaceName + ".txt");
		contents = contents.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
		contents = contents.replaceAll("####PModel#", PackageStructureConstants.getModelPackageNameQualified());
		File target = new File(FileManagement.getPersistencePackage().getPath() + File.separator + InfrastructureClassNames.PredicateExceptionInterfaceName + ".java");
		FileManagement.saveFile(target,contents,true);
	}

	/**
	 * Search list root is saved with flag false, unlike the default search list root below.
	 */
	private void copySearchListRoot() throws IOException
	{
		String contents = FileManagement.openResourceFile("SearchListRoot.txt");
		contents = contents.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
		contents = contents.replaceAll("####PModel#", PackageStructureConstants.getModelPackageNameQualified());
		File target = new File(FileManagement.getPersistencePackage().getPath() + File.separator + "SearchListRoot"+ ".java");
		FileManagement.saveFile(target,contents,false);
	}

	private void copyDefaultSearchListRoot() throws IOException
	{
		String contents = FileManagement.openResourceFile("DefaultSearchListRoot.txt");
		contents = contents.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
		contents = contents.replaceAll("####PModel#", PackageStructureConstants.getModelPackageNameQualified());
		File target = new File(FileManagement.getPersistencePackage().getPath() + File.separator + "DefaultSearchListRoot"+ ".java");
		FileManagement.saveFile(target,contents,true);
	}

	private void copyViewRoots() throws IOException
	{
		this.copyViewRoot();
		if (this.withGWT)
		{
			this.copyGwtViewRoot();
		}
	}

	/**
	 * Date and time helper for the common constants package.
	 */
	private void copyDateAndTime() throws IOException
	{
		String contents = FileManagement.openResourceFile("DateAndTime.txt");
		contents = contents.replaceFirst("#####P", PackageStructureConstants.getCommonPackageNameQualified());
		File target = new File(FileManagement.getCommonConstantsPackage().getPath() + File.separator + "DateAndTime" + ".java");
		FileManagement.saveFile(target,contents,true);
	}

	/**
	 * With a central icon provider, FX view roots get a getImage method and Swing ones a setIcon
	 * method, both asking IconManager in the view client package; without one #####1 becomes
	 * empty.
	 */
	private void copyViewRoot() throws IOException
	{
		String contents = FileManagement.openResourceFile(InfrastructureClassNames.ViewRootClassName + ".txt");
		contents = contents.replaceFirst("#####P", PackageStructureConstants.getViewObjectsPackageNameQualified());
		contents = contents.replaceAll("####PCommon#", PackageStructureConstants.getCommonPackageNameQualified());
		contents = contents.replaceAll("####PView#", PackageStructureConstants.getViewPackageNameQualified());
		File target = new File(FileManagement.getViewObjectsPackage().getPath() + File.separator + InfrastructureClassNames.ViewRootClassName + ".java");
		String setIconText = "";
		if(Settings.settings.hasCentralIconProvider())
			if(Settings.settings.isFXGUI())
				setIconText	= "public javafx.scene.image.Image getImage(){\n" +
							"\t\treturn " +	PackageStructureConstants.getViewClientPackageNameQualified() + ".IconManager.getImage(this.getIconInfo());\n\t}";
			else
				setIconText	= "public void setIcon(IconRenderer renderer) {\n\t\trenderer.setIcon(" +
							PackageStructureConstants.getViewClientPackageNameQualified() +
							".IconManager.getIcon(this.getIconInfo()));\n\t}";
		contents = contents.replaceFirst("#####1", setIconText);
		FileManagement.saveFile(target, contents, false);
	}

	/**
	 * GWT view root; markers carry the GWT client and shared packages.
	 */
	private void copyGwtViewRoot() throws IOException
	{
		String contents = FileManagement.openResourceFile(InfrastructureClassNames.ViewRootClassName + ".GWT" + ".txt");
		File target = new File(FileManagement.getGWTClientViewObjectsPackage(model.getName()).getPath() + File.separator + InfrastructureClassNames.ViewRootClassName + ".java");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtClientPackage(model.getName()));
		contents = contents.replaceAll("#####2", GeneratorConstants.getGwtSharedPackage(model.getName()));
		FileManagement.saveFile(target, contents, true);
	}

	/**
	 * Service interfaces and implementation under GWT: the async and service interfaces go to the
	 * client view package, the implementation to the GWT server directory.
	 */
	private void copyGwt2GojaServiceAsync() throws IOException
	{
		String contents = FileManagement.openResourceFile("Gwt2GojaServiceAsync" + ".GWT" + ".txt");
		File target = new File(FileManagement.getGWTClientClientViewPackage(model.getName()).getPath() + File.separator + "Gwt2GojaServiceAsync" + ".java");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtViewClientPackageName(model.getName()));
		contents = contents.replaceAll("#####2", GeneratorConstants.getGwtSharedPackage(model.getName()));
		FileManagement.saveFile(target, contents, true);
	}

	private void copyGwt2GojaServiceImpl() throws IOException
	{
		String contents = FileManagement.openResourceFile("Gwt2GojaServiceImpl" + ".GWT" + ".txt");
		File target = new File(FileManagement.getGWTServerDirectory(model.getName()).getPath() + File.separator + "Gwt2GojaServiceImpl" + ".java");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtServerPackage(model.getName()));
		contents = contents.replaceAll("#####2", GeneratorConstants.getGwtSharedPackage(model.getName()));
		contents = contents.replaceAll("#####3", GeneratorConstants.getGwtViewClientPackageName(model.getName()));
		FileManagement.saveFile(target, contents, true);
	}

	private void copyGwt2GojaService() throws IOException
	{
		String contents = FileManagement.openResourceFile("Gwt2GojaService" + ".GWT" + ".txt");
		File target = new File(FileManagement.getGWTClientClientViewPackage(model.getName()).getPath() + File.separator + "Gwt2GojaService" + ".java");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtViewClientPackageName(model.getName()));
		contents = contents.replaceAll("#####2", GeneratorConstants.getGwtSharedPackage(model.getName()));
		FileManagement.saveFile(target, contents, true);
	}

	/**
	 * GWT invoker helpers, each filling the GWT view client package and sometimes view and shared
	 * packages.
	 */
	private void copyAsyncForkInvoker() throws IOException
	{
		String contents = FileManagement.openResourceFile("AsyncForkInvoker" + ".GWT" + ".txt");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtViewClientPackageName(model.getName()));
		File target = new File(FileManagement.getGWTClientClientViewPackage(model.getName()).getPath() + File.separator + "AsyncForkInvoker" + ".java");
		FileManagement.saveFile(target, contents, true);
	}

	private void copyAsyncExecuteInvoker() throws IOException
	{
		String contents = FileManagement.openResourceFile("AsyncExecuteInvoker" + ".GWT" + ".txt");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtViewClientPackageName(model.getName()));
		File target = new File(FileManagement.getGWTClientClientViewPackage(model.getName()).getPath() + File.separator + "AsyncExecuteInvoker" + ".java");
		FileManagement.saveFile(target, contents, true);
	}

	private void copyAsyncSystemInvoker() throws IOException
	{
		String contents = FileManagement.openResourceFile("AsyncSystemInvoker" + ".GWT" + ".txt");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtViewClientPackageName(model.getName()));
		contents = contents.replaceAll("#####2", GeneratorConstants.getGwtViewViewPackageName(model.getName()));
		contents = contents.replaceAll("#####3", GeneratorConstants.getGwtSharedPackage(model.getName()));
		File target = new File(FileManagement.getGWTClientClientViewPackage(model.getName()).getPath() + File.separator + "AsyncSystemInvoker" + ".java");
		FileManagement.saveFile(target, contents, true);
	}

	private void copyAsyncInvoker() throws IOException
	{
		String contents = FileManagement.openResourceFile("AsyncInvoker" + ".GWT" + ".txt");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtViewClientPackageName(model.getName()));
		contents = contents.replaceAll("#####2", GeneratorConstants.getGwtViewViewPackageName(model.getName()));
		File target = new File(FileManagement.getGWTClientClientViewPackage(model.getName()).getPath() + File.separator + "AsyncInvoker" + ".java");
		FileManagement.saveFile(target, contents, true);
	}

	private void copyAsyncInvoker2() throws IOException
	{
		String contents = FileManagement.openResourceFile("AsyncInvoker2" + ".GWT" + ".txt");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtViewClientPackageName(model.getName()));
		contents = contents.replaceAll("#####2", GeneratorConstants.getGwtViewViewPackageName(model.getName()));
		contents = contents.replaceAll("#####3", GeneratorConstants.getGwtSharedPackage(model.getName()));
		File target = new File(FileManagement.getGWTClientClientViewPackage(model.getName()).getPath() + File.separator + "AsyncInvoker2" + ".java");
		FileManagement.saveFile(target, contents, true);
	}

	private void copyAsyncAdder() throws IOException
	{
		String contents = FileManagement.openResourceFile("AsyncAdder" + ".GWT" + ".txt");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtViewObjectsPackageName(model.getName()));
		contents = contents.replaceAll("#####2", GeneratorConstants.getGwtViewClientPackageName(model.getName()));
		File target = new File(FileManagement.getGWTClientViewObjectsPackage(model.getName()).getPath() + File.separator + "AsyncAdder" + ".java");
		FileManagement.saveFile(target, contents, true);
	}

	private void copyGeneralObject() throws IOException
	{
		String contents = FileManagement.openResourceFile("GeneralObject" + ".GWT" + ".txt");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtViewObjectsPackageName(model.getName()));
		File target = new File(FileManagement.getGWTClientViewObjectsPackage(model.getName()).getPath() + File.separator + "GeneralObject" + ".java");
		FileManagement.saveFile(target, contents, true);
	}

	/**
	 * GWT transport classes for the shared directory; each fills only the shared package marker.
	 */
	private void copyHashMapTransport() throws IOException
	{
		String contents = FileManagement.openResourceFile("HashMapTransport" + ".GWT" + ".txt");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtSharedPackage(model.getName()));
		File target = new File(FileManagement.getGWTSharedDirectory(model.getName()).getPath() + File.separator + "HashMapTransport" + ".java");
		FileManagement.saveFile(target, contents, true);
	}

	private void copyIntegerTransport() throws IOException
	{
		String contents = FileManagement.openResourceFile("IntegerTransport" + ".GWT" + ".txt");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtSharedPackage(model.getName()));
		File target = new File(FileManagement.getGWTSharedDirectory(model.getName()).getPath() + File.separator + "IntegerTransport" + ".java");
		FileManagement.saveFile(target, contents, true);
	}

	private void copyBooleanTransport() throws IOException
	{
		String contents = FileManagement.openResourceFile("BooleanTransport" + ".GWT" + ".txt");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtSharedPackage(model.getName()));
		File target = new File(FileManagement.getGWTSharedDirectory(model.getName()).getPath() + File.separator + "BooleanTransport" + ".java");
		FileManagement.saveFile(target, contents, true);
	}

	private void copyDateTransport() throws IOException
	{
		String contents = FileManagement.openResourceFile("DateTransport" + ".GWT" + ".txt");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtSharedPackage(model.getName()));
		File target = new File(FileManagement.getGWTSharedDirectory(model.getName()).getPath() + File.separator + "DateTransport" + ".java");
		FileManagement.saveFile(target, contents, true);
	}

	private void copyStringTransport() throws IOException
	{
		String contents = FileManagement.openResourceFile("StringTransport" + ".GWT" + ".txt");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtSharedPackage(model.getName()));
		File target = new File(FileManagement.getGWTSharedDirectory(model.getName()).getPath() + File.separator + "StringTransport" + ".java");
		FileManagement.saveFile(target, contents, true);
	}

	private void copyVectorTransport() throws IOException
	{
		String contents = FileManagement.openResourceFile("VectorTransport" + ".GWT" + ".txt");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtSharedPackage(model.getName()));
		File target = new File(FileManagement.getGWTSharedDirectory(model.getName()).getPath() + File.separator + "VectorTransport" + ".java");
		FileManagement.saveFile(target, contents, true);
	}

	private void copyTransportObject() throws IOException
	{
		String contents = FileManagement.openResourceFile("TransportObject" + ".GWT" + ".txt");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtSharedPackage(model.getName()));
		File target = new File(FileManagement.getGWTSharedDirectory(model.getName()).getPath() + File.separator + "TransportObject" + ".java");
		FileManagement.saveFile(target, contents, true);
	}

	private void copyAsynSuccessAdder() throws IOException
	{
		String contents = FileManagement.openResourceFile("AsyncSuccessAdder" + ".GWT" + ".txt");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtViewObjectsPackageName(model.getName()));
		contents = contents.replaceAll("#####2", GeneratorConstants.getGwtViewClientPackageName(model.getName()));
		contents = contents.replaceAll("#####3", GeneratorConstants.getGwtSharedPackage(model.getName()));
		File target = new File(FileManagement.getGWTClientViewObjectsPackage(model.getName()).getPath() + File.separator + "AsyncSuccessAdder" + ".java");
		FileManagement.saveFile(target, contents, true);
	}

	private void copyAsyncSystemSuccessInvoker() throws IOException
	{
		String contents = FileManagement.openResourceFile("AsyncSystemSuccessInvoker" + ".GWT" + ".txt");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtViewClientPackageName(model.getName()));
		contents = contents.replaceAll("#####2", GeneratorConstants.getGwtSharedPackage(model.getName()));
		File target = new File(FileManagement.getGWTClientClientViewPackage(model.getName()).getPath() + File.separator + "AsyncSystemSuccessInvoker" + ".java");
		FileManagement.saveFile(target, contents, true);
	}

	private void copyAsyncVoidInvoker() throws IOException
	{
		String contents = FileManagement.openResourceFile("AsyncVoidInvoker" + ".GWT" + ".txt");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtViewClientPackageName(model.getName()));
		File target = new File(FileManagement.getGWTClientClientViewPackage(model.getName()).getPath() + File.separator + "AsyncVoidInvoker" + ".java");
		FileManagement.saveFile(target, contents, true);
	}

	/**
	 * The FX suffix selects the icon manager template; copied only with a central icon provider.
	 */
	private void copyIconManager() throws IOException
	{
		String SourceExtension = Settings.settings.getFXSuffix() + ".txt";
		String contents = FileManagement.openResourceFile("IconManager" + SourceExtension);
		contents = contents.replaceFirst("#####P", PackageStructureConstants.getViewClientPackageNameQualified());
		File target = new File(FileManagement.getViewClientPackage().getPath() + File.separator + "IconManager" + ".java");
		FileManagement.saveFile(target,contents,true);
	}

	/**
	 * Binary resources from the class path are copied into the view resource directory as
	 * default.gif, applicationLogo.jpg and generatorLogo.jpg.
	 */
	private void copyIcons() throws IOException
	{
		File target = new File(FileManagement.getViewResourceDirectory() + File.separator + "default" + ".gif");
		FileManagement.copyBinaryFile(Generator.class.getClassLoader().getResourceAsStream("default.gif"), target);

		target = new File(FileManagement.getViewResourceDirectory() + File.separator + "applicationLogo" + ".jpg");
		FileManagement.copyBinaryFile(Generator.class.getClassLoader().getResourceAsStream("applicationLogo.jpg"), target);

		target = new File(FileManagement.getViewResourceDirectory() + File.separator + "generatorLogo" + ".jpg");
		FileManagement.copyBinaryFile(Generator.class.getClassLoader().getResourceAsStream("generatorLogo.jpg"), target);
	}

	private void copyViewObjectInTrees() throws IOException
	{
		copyViewObjectInTree();
	}

	/**
	 * FX view objects declare an abstract getImage; Swing ones an abstract setIcon taking an
	 * IconRenderer.
	 */
	private void copyViewObjectInTree() throws IOException
	{
		String contents = FileManagement.openResourceFile("ViewObjectInTree.txt");
		contents = contents.replaceFirst("#####P", PackageStructureConstants.getViewObjectsPackageNameQualified());
		contents = contents.replaceAll("####PView#", PackageStructureConstants.getViewPackageNameQualified());
		String iconHandling = "";
		if(Settings.settings.isFXGUI())
			iconHandling = "public abstract javafx.scene.image.Image getImage();";
		else
			iconHandling = "public abstract void setIcon(IconRenderer renderer);";

		contents = contents.replaceFirst("#####1", iconHandling);

		File target = new File(FileManagement.getViewObjectsPackage().getPath() + File.separator + "ViewObjectInTree" + ".java");
		FileManagement.saveFile(target,contents,true);
	}

	/**
	 * Plain wrapper always; GWT wrapper added under GWT.
	 */
	private void copyAssociationInTreeWrappers() throws IOException
	{
		copyAssociationInTreeWrapper();
		if (withGWT)
		{
			copyGwtAssociationInTreeWrapper();
		}
	}

	private void copyAssociationInTreeWrapper() throws IOException
	{
		String contents = FileManagement.openResourceFile("AssociationInTreeWrapper.txt");
		contents = contents.replaceFirst("#####P", PackageStructureConstants.getViewObjectsPackageNameQualified());
		contents = contents.replaceAll("####PView#", PackageStructureConstants.getViewPackageNameQualified());
		File target = new File(FileManagement.getViewObjectsPackage().getPath() + File.separator + "AssociationInTreeWrapper" + ".java");
		FileManagement.saveFile(target,contents,true);
	}

	private void copyGwtAssociationInTreeWrapper() throws IOException{
		String toPutInFile = FileManagement.openResourceFile("AssociationInTreeWrapper.GWT.txt");
		File viewProxiFile = new File(FileManagement.getGWTClientViewObjectsPackage(model.getName()).getPath() + File.separator + "AssociationInTreeWrapper" + ".java");
		toPutInFile = toPutInFile.replaceAll("#####1", GeneratorConstants.getGwtClientPackage(model.getName()));
		toPutInFile = toPutInFile.replaceAll("#####2", GeneratorConstants.getGwtSharedPackage(model.getName()));
		FileManagement.saveFile(viewProxiFile, toPutInFile, true); 
	}
	/**
	 * FX needs no icon renderer, so nothing is copied for it.
	 */
	private void copyIconRenderers() throws IOException {
		if(Settings.settings.isFXGUI()){
			return;
		} 
		copyIconRenderer(); 
	}
	private void copyIconRenderer() throws IOException {
		String toPutInFile = FileManagement.openResourceFile("IconRenderer.txt");
		toPutInFile = toPutInFile.replaceFirst("#####P", PackageStructureConstants.getViewObjectsPackageNameQualified());
		File viewProxiFile = new File(FileManagement.getViewObjectsPackage().getPath() + File.separator + "IconRenderer" + ".java");
		FileManagement.saveFile(viewProxiFile, toPutInFile, true);
	}
	/**
	 * In fake mode #####1 declares abstract isDltd; otherwise it becomes empty.
	 */
	private void copyAbstractPersistenceRoot() throws IOException {
		String toPutInFile = FileManagement.openResourceFile(InfrastructureClassNames.AbstractPersistentRootInterfaceName + ".txt");
		toPutInFile = toPutInFile.replaceFirst("#####1",fake ?  "abstract boolean isDltd() throws PersistenceException ;": "");
		toPutInFile = toPutInFile.replaceFirst("#####P",
				PackageStructureConstants.getPersistencePackageNameQualified());
		File abstractPersistenceRootFile = new File(FileManagement.getPersistencePackage().getPath() + File.separator
				+ InfrastructureClassNames.AbstractPersistentRootInterfaceName + ".java");
		FileManagement.saveFile(abstractPersistenceRootFile, toPutInFile, false);
	}
	/**
	 * Proxi interface of the persistence package, saved with flag false.
	 */
	private void copyPersistentProxyInterface() throws IOException {
		String toPutInFile = FileManagement.openResourceFile("PersistentProxiInterface.txt");
		toPutInFile = toPutInFile.replaceFirst("#####P",
				PackageStructureConstants.getPersistencePackageNameQualified());
		File abstractViewRootFile = new File(FileManagement.getPersistencePackage().getPath() + File.separator
				+ "PersistentProxiInterface" + ".java");
		FileManagement.saveFile(abstractViewRootFile, toPutInFile, false);
	}
	/**
	 * Plain abstract view root always; GWT version added under GWT.
	 */
	private void copyAbstractViewRoots() throws IOException {
		copyAbstractViewRoot();		
		if (withGWT) {
			copyGwtAbstractViewRoot();
		}
	}
	private void copyAbstractViewRoot() throws IOException {
		String toPutInFile = FileManagement.openResourceFile("AbstractViewRoot.txt");
		toPutInFile = toPutInFile.replaceFirst("#####P",
				PackageStructureConstants.getViewObjectsPackageNameQualified());
		toPutInFile = toPutInFile.replaceAll("####PView#",
				PackageStructureConstants.getViewPackageNameQualified());
		File abstractViewRootFile = new File(FileManagement.getViewObjectsPackage().getPath() + File.separator
				+ "AbstractViewRoot" + ".java");
		FileManagement.saveFile(abstractViewRootFile, toPutInFile, true);
	}
	private void copyGwtAbstractViewRoot() throws IOException {
		String toPutInFile = FileManagement.openResourceFile("AbstractViewRoot.GWT.txt");
		File viewRootFile = new File(FileManagement.getGWTClientViewObjectsPackage(model.getName()).getPath() + File.separator
				+ "AbstractViewRoot" + ".java");
		toPutInFile = toPutInFile.replaceAll("#####1", GeneratorConstants.getGwtClientPackage(model.getName()));
		toPutInFile = toPutInFile.replaceAll("#####2", GeneratorConstants.getGwtSharedPackage(model.getName()));
		FileManagement.saveFile(viewRootFile, toPutInFile,true);
	}
	/**
	 * Abstract persistent proxi copied into the persistence package.
	 */
	private void copyAbstractPersistenceProxi() throws IOException {
		String toPutInFile = FileManagement.openResourceFile("AbstractPersistentProxi.txt");
		toPutInFile = toPutInFile.replaceFirst("#####P",
				PackageStructureConstants.getPersistencePackageNameQualified());
		File abstractpersistenceProxiFile = new File(FileManagement.getPersistencePackage().getPath() + File.separator
				+ "AbstractPersistentProxi" + ".java");
		FileManagement.saveFile(abstractpersistenceProxiFile, toPutInFile, true);
	}
	/**
	 * Connection name and user name come from Database; null values become empty text. The user
	 * name fills both #####2 and #####3, and the last saveFile flag is true exactly when no
	 * connection name is known.
	 */
	private void copyDBConnectionConstants() throws IOException {
		String toPutInFile = FileManagement.openResourceFile("DBConnectionConstants.txt");
		toPutInFile = toPutInFile.replaceFirst("#####P", PackageStructureConstants.getModelPackageNameQualified());
		File DBConnectionConstantsFile = new File(FileManagement.getModelPackage().getPath() + File.separator
				+ "DBConnectionConstants" + ".java");

		String databaseConnectionName = Database.getDatabaseConnectionName();
		toPutInFile = toPutInFile.replaceFirst("#####1", (databaseConnectionName == null ? "" : databaseConnectionName));
		String userName = Database.getDatabaseUserName();
		toPutInFile = toPutInFile.replaceFirst("#####2", (userName == null ? "" : userName));
		toPutInFile = toPutInFile.replaceFirst("#####3", (userName == null ? "" : userName));
		FileManagement.saveFile(DBConnectionConstantsFile, toPutInFile, databaseConnectionName == null);
	}
	/**
	 * ToString visitor for the model package with visitor, persistence and common package markers.
	 */
	private void copyToStringVisitor() throws IOException {
		String toPutInFile = FileManagement.openResourceFile("ToString$Visitor.txt");
		toPutInFile = toPutInFile.replaceFirst("#####P", PackageStructureConstants.getModelPackageNameQualified());
		toPutInFile = toPutInFile.replaceAll("####PModelVisitor#",
				PackageStructureConstants.getModelVisitorPackageNameQualified());
		toPutInFile = toPutInFile.replaceAll("####PPersistence#",
				PackageStructureConstants.getPersistencePackageNameQualified());
		toPutInFile = toPutInFile.replaceAll("####PCommon#",
				PackageStructureConstants.getCommonPackageNameQualified());
		File toStringVisitorFile = new File(FileManagement.getModelPackage().getPath() + File.separator + "ToString$Visitor" + ".java");
		FileManagement.saveFile(toStringVisitorFile, toPutInFile, true);
	}
	/**
	 * GetIconInfo visitor for the model package.
	 */
	private void copyGetIconInfoVisitor() throws IOException {
		
		String toPutInFile = FileManagement.openResourceFile("GetIconInfo$Visitor.txt");
		toPutInFile = toPutInFile.replaceFirst("#####P", PackageStructureConstants.getModelPackageNameQualified());
		toPutInFile = toPutInFile.replaceAll("####PPersistence#",
				PackageStructureConstants.getPersistencePackageNameQualified());
		toPutInFile = toPutInFile.replaceAll("####PModelVisitor#",
				PackageStructureConstants.getModelVisitorPackageNameQualified());
		File toStringVisitorFile = new File(FileManagement.getModelPackage().getPath() + File.separator + "GetIconInfo$Visitor" + ".java");
		FileManagement.saveFile(toStringVisitorFile, toPutInFile, true);
	}
	/**
	 * #####1 receives the abstract type name generated for the error display name.
	 */
	private void copyUserExceptionToDisplayVisitor() throws IOException {
		
		String toPutInFile = FileManagement.openResourceFile(InfrastructureClassNames.UserExceptionToDisplayVisitorName + ".txt");
		toPutInFile = toPutInFile.replaceFirst("#####P", PackageStructureConstants.getModelPackageNameQualified());
		toPutInFile = toPutInFile.replaceAll("####PModelVisitor#",
				PackageStructureConstants.getModelVisitorPackageNameQualified());
		
		toPutInFile = toPutInFile.replaceAll("####PPersistence#",
				PackageStructureConstants.getPersistencePackageNameQualified());
		toPutInFile = toPutInFile.replaceAll("#####1",JavaTypesGenerator.generateAbstractTypeName(GeneratorConstants.ErrorDisplayName, false).toString());

		File userExceptionToDisplayVisitorFile = new File(FileManagement.getModelPackage().getPath() + File.separator + InfrastructureClassNames.UserExceptionToDisplayVisitorName + ".java");
		FileManagement.saveFile(userExceptionToDisplayVisitorFile, toPutInFile, true);
	}
	/**
	 * Only the plain abstract view proxi exists; there is no GWT variant here.
	 */
	private void copyAbstractViewProxis() throws IOException {
		copyAbstractViewProxi();
	}
	private void copyAbstractViewProxi() throws IOException {
		String toPutInFile = FileManagement.openResourceFile("AbstractViewProxi.txt");
		toPutInFile = toPutInFile.replaceFirst("#####P",
				PackageStructureConstants.getViewObjectsPackageNameQualified());
		File viewProxiFile = new File(FileManagement.getViewObjectsPackage().getPath() + File.separator
				+ "AbstractViewProxi" + ".java");
		FileManagement.saveFile(viewProxiFile, toPutInFile, true);
	}
	/**
	 * In fake mode the persistent object gets a dltd field with setDltd and isDltd; otherwise
	 * #####1 becomes empty.
	 */
	private void copyPersistenceObject() throws IOException {
		String toPutInFile = FileManagement.openResourceFile("PersistentObject.txt");
		toPutInFile = toPutInFile.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
		toPutInFile = toPutInFile.replaceAll("####PCommon#",
				PackageStructureConstants.getCommonPackageNameQualified());
		toPutInFile = toPutInFile.replaceAll("####PModel#",
				PackageStructureConstants.getModelPackageNameQualified());
		toPutInFile = toPutInFile.replaceFirst("#####1",
				fake ? "boolean dltd;\n" +
						"    protected void setDltd(){\n" +
						"        this.dltd = true;\n" +
						"    }\n" +
						"    public boolean isDltd(){\n" +
						"        return this.dltd;\n" +
						"    }\n" : "");
		File persistenceObject = new File(FileManagement.getPersistencePackage().getPath() + File.separator
				+ "PersistentObject" + ".java");
		FileManagement.saveFile(persistenceObject, toPutInFile, false);
	}
	/**
	 * Plain view object always; GWT version added under GWT.
	 */
	private void copyViewObjects() throws IOException {
		copyViewObject();	
		if (withGWT) {
			copyGwtViewObject();
		}
	}
	private void copyViewObject() throws IOException {
		String toPutInFile = FileManagement.openResourceFile("ViewObject.txt");
		toPutInFile = toPutInFile.replaceFirst("#####P",
				PackageStructureConstants.getViewObjectsPackageNameQualified());
		toPutInFile = toPutInFile.replaceAll("####PView#",
				PackageStructureConstants.getViewPackageNameQualified());
		toPutInFile = toPutInFile.replaceAll("####PCommon#",
				PackageStructureConstants.getCommonPackageNameQualified());
		File viewObjectFile = new File(FileManagement.getViewObjectsPackage().getPath() + File.separator
				+ "ViewObject" + ".java");
		FileManagement.saveFile(viewObjectFile, toPutInFile, true);
	}
	private void copyGwtViewObject() throws IOException {
		String toPutInFile = FileManagement.openResourceFile("ViewObject.GWT.txt");
		File viewProxiFile = new File(FileManagement.getGWTClientViewObjectsPackage(model.getName()).getPath() + File.separator
				+ "ViewObject" + ".java");
		toPutInFile = toPutInFile.replaceAll("#####1", GeneratorConstants.getGwtClientPackage(model.getName()));
		toPutInFile = toPutInFile.replaceAll("#####2", GeneratorConstants.getGwtSharedPackage(model.getName()));
		FileManagement.saveFile(viewProxiFile, toPutInFile, true);
	}
	/**
	 * List proxi, map proxi and their interfaces, with and without cycle exception, are copies
	 * into the persistence package.
	 */
	private void copyPersistentListProxi() throws IOException {
		String toPutInFile = FileManagement.openResourceFile(InfrastructureClassNames.PersistentListProxiName + ".txt");
		toPutInFile = toPutInFile.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
		File PersistentListProxiFile = new File(FileManagement.getPersistencePackage().getPath() + File.separator
				+ InfrastructureClassNames.PersistentListProxiName + ".java");
		FileManagement.saveFile(PersistentListProxiFile, toPutInFile, true);
	}
	private void copyPersistentListProxiInterface() throws IOException {
		String toPutInFile = FileManagement.openResourceFile("PersistentListProxiInterface.txt");
		toPutInFile = toPutInFile.replaceFirst("#####P",
				PackageStructureConstants.getPersistencePackageNameQualified());
		// Here the model package marker is replaced only at its first occurrence.
		toPutInFile = toPutInFile.replaceFirst("####PModel#", PackageStructureConstants.getModelPackageNameQualified());
		File persistentListProxiInterfaceFile = new File(FileManagement.getPersistencePackage().getPath()
				+ File.separator + "PersistentListProxiInterface" + ".java");
		FileManagement.saveFile(persistentListProxiInterfaceFile, toPutInFile, true);
	}
	private void copyPersistentMapProxi() throws IOException {
		String toPutInFile = FileManagement.openResourceFile("PersistentMapProxi.txt");
		toPutInFile = toPutInFile.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
		File persistentListProxiFile = new File(FileManagement.getPersistencePackage().getPath() + File.separator
				+ "PersistentMapProxi" + ".java");
		FileManagement.saveFile(persistentListProxiFile, toPutInFile, true);
	}
	private void copyPersistentMapProxiInterface() throws IOException {
		String toPutInFile = FileManagement.openResourceFile("PersistentMapProxiInterface.txt");
		toPutInFile = toPutInFile.replaceFirst("#####P",
				PackageStructureConstants.getPersistencePackageNameQualified());
		File persistentMapProxiInterfaceFile = new File(FileManagement.getPersistencePackage().getPath()
				+ File.separator + "PersistentMapProxiInterface" + ".java");
		FileManagement.saveFile(persistentMapProxiInterfaceFile, toPutInFile, true);
	}
	private void copyPersistentMapProxiWithCycleException() throws IOException {
		String toPutInFile = FileManagement.openResourceFile("PersistentMapProxiWithCycleException.txt");
		toPutInFile = toPutInFile.replaceFirst("#####P",
				PackageStructureConstants.getPersistencePackageNameQualified());
		toPutInFile = toPutInFile.replaceAll("####PModel#",
				PackageStructureConstants.getModelPackageNameQualified());
		File persistentListProxiFile = new File(FileManagement.getPersistencePackage().getPath() + File.separator
				+ "PersistentMapProxiWithCycleException" + ".java");
		FileManagement.saveFile(persistentListProxiFile, toPutInFile, true);
	}
	private void copyPersistentMapProxiInterfaceWithCycleException() throws IOException {
		String toPutInFile = FileManagement.openResourceFile("PersistentMapProxiInterfaceWithCycleException.txt");
		toPutInFile = toPutInFile.replaceFirst("#####P",
				PackageStructureConstants.getPersistencePackageNameQualified());
		toPutInFile = toPutInFile.replaceAll("####PModel#",
				PackageStructureConstants.getModelPackageNameQualified());
		File persistentListProxiFile = new File(FileManagement.getPersistencePackage().getPath() + File.separator
				+ "PersistentMapProxiInterfaceWithCycleException" + ".java");
		FileManagement.saveFile(persistentListProxiFile, toPutInFile, true);
	}
	/**
	 * PersistentProxi
	 */
	private void copyPersistenceProxi(Model currentModel) throws IOException {
		// Fills the PersistentProxi template: #####5 with the type number, #####1 with proxi
		// creation code, #####2 with list entry proxi creation code, #####3 with "//" in fake
		// mode, and #####4 with dltd delegation methods in fake mode.
		String toPutInFile = FileManagement.openResourceFile("PersistentProxi.txt");
		toPutInFile = toPutInFile.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
		toPutInFile = toPutInFile.replaceAll("####PCommon#",
				PackageStructureConstants.getCommonPackageNameQualified());
		// #####5 gets the maximal type number minus 100; a maximum of 250 writes 150.
		toPutInFile = toPutInFile.replaceAll("#####5", (new Long(currentModel.getMaximalTypeNumber() - 100L)).toString());
		// false selects the ordinary proxi creation; copyPersistenceInCacheProxi passes true for
		// the in-cache variant.
		ProxiCreateGenerator proxiCreateGenerator = new ProxiCreateGenerator(currentModel,false);
		String proxiCreates = proxiCreateGenerator.generate(true);
		toPutInFile = toPutInFile.replaceFirst("#####1", proxiCreates);
		ListEntryProxiCreateGenerator listEntryProxiCreateGenerator = new ListEntryProxiCreateGenerator(currentModel);
		String listEntryProxiCreates = listEntryProxiCreateGenerator.generate(true);
		toPutInFile = toPutInFile.replaceFirst("#####2", listEntryProxiCreates);
		toPutInFile = toPutInFile.replaceAll("#####3", fake ? "//":"");
		toPutInFile = toPutInFile.replaceFirst("#####4",
                fake ? "protected void setDltd() throws PersistenceException{\n" +
                        "        this.getTheObject().setDltd();\n" +
                        "    }\n" +
                        "    public boolean isDltd() throws PersistenceException {\n" +
                        "        return this.getTheObject().isDltd();\n" +
                        "    }\n" : "");
		File persistentProxiFile = new File(FileManagement.getPersistencePackage().getPath() + File.separator
				+ "PersistentProxi" + ".java");
		FileManagement.saveFile(persistentProxiFile, toPutInFile, false);
	}
	/**
	 * Reflection proxy handler, copied only when proxies by reflection are enabled.
	 */
	private void copyProxyInvocationHandler() throws IOException {
		String toPutInFile = FileManagement.openResourceFile("ProxyInvocationHandler.txt");
		toPutInFile = toPutInFile.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
		toPutInFile = toPutInFile.replaceAll("####PModel#",
				PackageStructureConstants.getModelPackageNameQualified());
		File proxyInvocationHandlerFile = new File(FileManagement.getPersistencePackage().getPath() + File.separator
				+ "ProxyInvocationHandler" + ".java");
		FileManagement.saveFile(proxyInvocationHandlerFile, toPutInFile, true);
	}
	private void copyProxyForListEntryInvocationHandler() throws IOException {
		String toPutInFile = FileManagement.openResourceFile("ProxyForListEntryInvocationHandler.txt");
		toPutInFile = toPutInFile.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
		File proxyForListEntryInvocationHandlerFile = new File(FileManagement.getPersistencePackage().getPath() + File.separator
				+ "ProxyForListEntryInvocationHandler" + ".java");
		FileManagement.saveFile(proxyForListEntryInvocationHandlerFile, toPutInFile, true);
	}
	private void copyPersistenceDecoratorProxi() throws IOException {
		String toPutInFile = FileManagement.openResourceFile("PersistentDecoratorProxi.txt");
		toPutInFile = toPutInFile.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
		File PersistentDecoratorProxiFile = new File(FileManagement.getPersistencePackage().getPath() + File.separator
				+ "PersistentDecoratorProxi" + ".java");
		FileManagement.saveFile(PersistentDecoratorProxiFile, toPutInFile, false);
	}
	private void copyProxyForDecoratorInvocationHandler() throws IOException {
		String toPutInFile = FileManagement.openResourceFile("ProxyForDecoratorInvocationHandler.txt");
		toPutInFile = toPutInFile.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
		File proxyForDecoratorInvocationHandlerFile = new File(FileManagement.getPersistencePackage().getPath() + File.separator
				+ "ProxyForDecoratorInvocationHandler" + ".java");
		FileManagement.saveFile(proxyForDecoratorInvocationHandlerFile, toPutInFile, true);
	}
	/**
	 * Same numbering and creation code as PersistentProxi but from an in-cache
	 * ProxiCreateGenerator; in fake mode #####2 gets the dltd delegation methods.
	 */
	private void copyPersistenceInCacheProxi(Model currentModel) throws IOException {
		String toPutInFile = FileManagement.openResourceFile("PersistentInCacheProxi.txt");
		toPutInFile = toPutInFile.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
		toPutInFile = toPutInFile.replaceAll("#####5", (new Long(currentModel.getMaximalTypeNumber() - 100L)).toString());
		ProxiCreateGenerator proxiCreateGenerator = new ProxiCreateGenerator(currentModel,true);
		String proxiCreates = proxiCreateGenerator.generate(true);
		toPutInFile = toPutInFile.replaceFirst("#####1", proxiCreates);
		toPutInFile = toPutInFile.replaceFirst("#####2",
				fake ? "protected void setDltd() throws PersistenceException {\n" +
						"        this.getTheObject().setDltd();\n" +
						"    }\n" +
						"    public boolean isDltd() throws PersistenceException {\n" +
						"        return this.getTheObject().isDltd();\n" +
						"    }\n":"");
		File persistentProxiInCacheFile = new File(FileManagement.getPersistencePackage().getPath() + File.separator
				+ "PersistentInCacheProxi" + ".java");
		FileManagement.saveFile(persistentProxiInCacheFile, toPutInFile, false);
	}
	/**
	 * Optimistic in-cache proxi and decorator proxi are plain copies saved with flag false.
	 */
	private void copyPersistenceInCacheProxiOptimistic() throws IOException {
		String toPutInFile = FileManagement.openResourceFile("PersistentInCacheProxiOptimistic.txt");
		toPutInFile = toPutInFile.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
		File persistentProxiInCacheOptimisitcFile = new File(FileManagement.getPersistencePackage().getPath() + File.separator
				+ "PersistentInCacheProxiOptimistic" + ".java");
		FileManagement.saveFile(persistentProxiInCacheOptimisitcFile, toPutInFile, false);
	}
	private void copyPersistenceInCacheDecoratorProxiOptimistic() throws IOException {
		String toPutInFile = FileManagement.openResourceFile("PersistentInCacheDecoratorProxiOptimistic.txt");
		toPutInFile = toPutInFile.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
		File persistentInCacheDecoratorProxiFile = new File(FileManagement.getPersistencePackage().getPath() + File.separator
				+ "PersistentInCacheDecoratorProxiOptimistic" + ".java");
		FileManagement.saveFile(persistentInCacheDecoratorProxiFile, toPutInFile, false);
	}
	/**
	 * Plain view proxi always; GWT version added under GWT.
	 */
	private void copyViewProxis(Model model) throws IOException {
		copyViewProxi(model);
		if (withGWT) {
			copyGwtViewProxi(model);
		}
	}
	/**
	 * GWT view proxi: same type number and creation code as the view proxi, plus the GWT client
	 * and shared package markers.
	 */
	private void copyGwtViewProxi(Model currentModel) throws IOException {
		String toPutInFile = FileManagement.openResourceFile("ViewProxi.GWT.txt");
		toPutInFile = toPutInFile.replaceAll("#####5", (new Long(currentModel.getMaximalTypeNumber() - 100L)).toString());
		ProxiCreateGenerator proxiCreateGenerator = new ProxiCreateGenerator(currentModel,false);
		String proxiCreates = proxiCreateGenerator.generate(false);
		toPutInFile = toPutInFile.replaceFirst("#####1", proxiCreates);
		toPutInFile = toPutInFile.replaceAll("#####2", GeneratorConstants.getGwtClientPackage(model.getName()));
		toPutInFile = toPutInFile.replaceAll("#####3", GeneratorConstants.getGwtSharedPackage(model.getName()));
		File GWTViewProxiFile = new File(FileManagement.getGWTClientViewObjectsPackage(currentModel.getName()).getPath() + File.separator
				+ "ViewProxi" + ".java");
		FileManagement.saveFile(GWTViewProxiFile, toPutInFile, false);
	}
	/**
	 * generate(false) produces the view-side creation code, while persistence proxis call
	 * generate(true).
	 */
	private void copyViewProxi(Model currentModel) throws IOException {
		String toPutInFile = FileManagement.openResourceFile("ViewProxi.txt");
		toPutInFile = toPutInFile.replaceFirst("#####P",
				PackageStructureConstants.getViewObjectsPackageNameQualified());
		toPutInFile = toPutInFile.replaceAll("####PView#",
				PackageStructureConstants.getViewPackageNameQualified());
		toPutInFile = toPutInFile.replaceAll("####PViewClient#",
				PackageStructureConstants.getViewClientPackageNameQualified());
		toPutInFile = toPutInFile.replaceAll("####PCommon#",
				PackageStructureConstants.getCommonPackageNameQualified());
		toPutInFile = toPutInFile.replaceAll("#####5", (new Long(currentModel.getMaximalTypeNumber() - 100L)).toString());
		ProxiCreateGenerator proxiCreateGenerator = new ProxiCreateGenerator(currentModel,false);
		String proxiCreates = proxiCreateGenerator.generate(false);
		toPutInFile = toPutInFile.replaceFirst("#####1", proxiCreates);
		File viewProxiFile = new File(FileManagement.getViewObjectsPackage().getPath() + File.separator
					+ "ViewProxi" + ".java");
		FileManagement.saveFile(viewProxiFile, toPutInFile, false);
	}

  /**
   * Plain view decorator proxi always; GWT version added under GWT.
   */
  private void copyViewDecoratorProxis() throws IOException {
    copyViewDecoratorProxi();
    if (withGWT){
      copyGwtViewDecoratorProxi();
    }
  }

  private void copyViewDecoratorProxi() throws IOException{
    String contents = FileManagement.openResourceFile("ViewDecoratorProxi.txt");
    contents = contents.replaceFirst("#####P", PackageStructureConstants.getViewObjectsPackageNameQualified());
    contents = contents.replaceAll("####PViewClient#", PackageStructureConstants.getViewClientPackageNameQualified());
    contents = contents.replaceAll("####PCommon#", PackageStructureConstants.getCommonPackageNameQualified());
    File target = new File(FileManagement.getViewObjectsPackage().getPath() + File.separator + "ViewDecoratorProxi" + ".java");
    FileManagement.saveFile(target, contents, false);
  }

  private void copyGwtViewDecoratorProxi()throws IOException{
    String contents = FileManagement.openResourceFile("ViewDecoratorProxi.GWT.txt");
    File target = new File(FileManagement.getGWTClientViewObjectsPackage(model.getName()).getPath() + File.separator + "ViewDecoratorProxi" + ".java");
    contents = contents.replaceAll("#####1", GeneratorConstants.getGwtClientPackage(model.getName()));
    contents = contents.replaceAll("#####2", GeneratorConstants.getGwtSharedPackage(model.getName()));
    FileManagement.saveFile(target, contents, false);
  }

  /**
   * List entry proxi interface copied into the persistence package.
   */
  private void copyPersistentListEntryProxi() throws IOException {
    String contents = FileManagement.openResourceFile(InfrastructureClassNames.PersistentListEntryProxiInterfaceName+".txt");
    contents = contents.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
    File target = new File(FileManagement.getPersistencePackage().getPath() + File.separator + InfrastructureClassNames.PersistentListEntryProxiInterfaceName + ".java");
    FileManagement.saveFile(target, contents, true);
  }

  /**
   * The iterator's #####1 body comes from getIteratorDebugExtensions, as does the map iterator's.
   */
  private void copyPersistentListIterator() throws IOException {
    String contents = FileManagement.openResourceFile("PersistentListIterator.txt");
    contents = contents.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
    contents = contents.replaceFirst("#####1", getIteratorDebugExtensions());
    File target = new File(FileManagement.getPersistencePackage().getPath() + File.separator + "PersistentListIterator" + ".java");
    FileManagement.saveFile(target, contents, false);
  }

  private void copyPersistentMapIterator() throws IOException{
    String contents = FileManagement.openResourceFile("PersistentMapIterator.txt");
    contents = contents.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
    contents = contents.replaceFirst("#####1", getIteratorDebugExtensions());
    File target = new File(FileManagement.getPersistencePackage().getPath() + File.separator + "PersistentMapIterator" + ".java");
    FileManagement.saveFile(target, contents, false);
  }

  /**
   * In debug mode the iterator unwraps the current entry to its object and turns a
   * PersistenceException into a PersistenceError; otherwise it returns current as is. Debug is
   * possible only in fake mode.
   */
  private String getIteratorDebugExtensions(){
    if (forDebug){
      return "\t\ttry {\n" +
              "\t\t\treturn (AbstractPersistentProxi)current.getTheObject().getTheObject();\n" +
              "\t\t}catch(PersistenceException e){\n" +
              "\t\t\tthrow new PersistenceError(e);\n" +
              "\t\t}"
              ;
    }
    else {
      return "\t\treturn current;";
    }
  }

  /**
   * List service copied into the persistence package.
   */
  private void copyPersistentListService() throws IOException {
    String contents = FileManagement.openResourceFile("PersistentListService.txt");
    contents = contents.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
    File target = new File(FileManagement.getPersistencePackage().getPath() + File.separator + "PersistentListService" + ".java");
    FileManagement.saveFile(target, contents, true);

  }


  private void copyConnection() throws IOException {
    String contents = FileManagement.openResourceFile("Connection.txt");
    contents = contents.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
    File target = new File(FileManagement.getPersistencePackage().getPath() + File.separator + "Connection" + ".java");
    FileManagement.saveFile(target, contents, true);
  }

  /**
   * Fake runs use the FakeConnectionHandler template. #####1 gets facade variable declarations,
   * #####2 their initialisation (which depends on fake) and #####3 the mapped field
   * initialisation, all generated from the model.
   */
  private void copyConnectionHandler(Model model) throws IOException {
    String contents = FileManagement.openResourceFile((fake ? "FakeConnectionHandler" : "ConnectionHandler" ) + ".txt");
    contents = contents.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());


    JavaFacadeVariableDeclarationGenerator facadeDeclarations = new JavaFacadeVariableDeclarationGenerator(model);
    String facades = facadeDeclarations.generate();
    contents = contents.replaceFirst("#####1", facades);

    JavaFacadeVariableInitializationGenerator facadeInitializations = new JavaFacadeVariableInitializationGenerator(model);
    String newFacades =facadeInitializations.generate(fake);
    contents = contents.replaceFirst("#####2", newFacades);

    MappedFieldsInitializationGenerator mappedFieldsInitializationGenerator = new MappedFieldsInitializationGenerator(model);
    String mappedFieldsInitialization = mappedFieldsInitializationGenerator.generate();
    contents = contents.replaceFirst("#####3", mappedFieldsInitialization);


    File target = new File(FileManagement.getPersistencePackage().getPath() + File.separator + "ConnectionHandler" + ".java");
    FileManagement.saveFile(target, contents, false);

  }

  /**
   * Fake runs use the FakeCommitConnectionHandler template; only the package marker is filled.
   */
  private void copyCommitConnectionHandler() throws IOException {
    String contents = FileManagement.openResourceFile((fake ? "FakeCommitConnectionHandler" : "CommitConnectionHandler" )+ ".txt");
    contents = contents.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
    File target = new File(FileManagement.getPersistencePackage().getPath() + File.separator + "CommitConnectionHandler" + ".java");
    FileManagement.saveFile(target, contents, false);
  }

  /**
   * Writes one Java facade per class into the persistence package, named by the Oracle facade
   * name, using the subclass's generator.
   */
  private void generateJavaFacades(Model sourceModel) throws IOException {
    Iterator<Type> classes = sourceModel.iteratorOnClasses();
    while (classes.hasNext()){
      model.Class current = (model.Class) classes.next();
      JavaFacadeGenerator generator = createJavaFacadeGenerator(current);
      String facade = generator.generate();
      File file = new File(FileManagement.getPersistencePackage().getPath()  + File.separator + OraclePackageGenerator.generateFacadeName(current.getName())+".java");
      FileManagement.saveFile(file,facade, false);
    }
  }

  /**
   * Subclass hook creating the facade generator for a class.
   */
  protected abstract JavaFacadeGenerator createJavaFacadeGenerator(model.Class persistentClass);

  /**
   * Shared services first, then the class facade specification and body, then the subclass's
   * instance files; the first three are also executed on the database.
   */
  private void copyOracleFiles(Model model) throws IOException {
    copyManyServices();
    copyOracleModelFiles();
    copyOracleInstanceFiles();
  }

  /**
   * Subclass hook for instance-level Oracle files.
   */
  protected abstract void copyOracleInstanceFiles() throws IOException;

  private void copyOracleModelFiles() throws IOException {
    copyClassFacadePKS(model);
    copyClassFacadePKB(model);
  }

  /**
   * Saves ManyServices.pks unchanged into the current target and executes it; a missing connection
   * is only reported.
   */
  private void copyManyServices() throws IOException {
    String manyServicesName = "ManyServices.pks";
    String manyServicesContents = FileManagement.openResourceFile(manyServicesName);
    File manyServicestarget = new File(FileManagement.getCurrentOracleTarget().getPath() + File.separator + "ManyServices" + ".pks");
    FileManagement.saveFile(manyServicestarget, manyServicesContents, false);
    try{
      cymeRel.Database.executeStatement(manyServicesContents, observer);
    }catch(NotConnectedException e){
      observer.sendMessage(e.getMessage());
    }


  }

  /**
   * #####1 gets the type constants; the specification is saved and executed.
   */
  private void copyClassFacadePKS(Model model) throws IOException {
    String classFacadePKSName = GeneratorConstants.ClassFacadeName + ".pks";
    String contents = FileManagement.openResourceFile(classFacadePKSName);

    TypeConstantsGenerator typeConstantsGenerator = new TypeConstantsGenerator(model);
    String typeConstants = typeConstantsGenerator.generate();
    contents = contents.replaceFirst("#####1", typeConstants);

    File target = new File(FileManagement.getCurrentOracleTarget().getPath() + File.separator + GeneratorConstants.ClassFacadeName + ".pks");
    FileManagement.saveFile(target, contents, false);
    try{
      cymeRel.Database.executeStatement(contents, observer);
    }catch(NotConnectedException e){
      observer.sendMessage(e.getMessage());
    }
  }

  /**
   * The body gets the type table in #####1, the extends table in #####3 and the object exists body
   * in #####2, then is saved and executed; the specification must exist in the database before
   * this body.
   */
  private void copyClassFacadePKB(Model model) throws IOException {
    String classFacadePKBName = GeneratorConstants.ClassFacadeName + ".pkb";
    String contents = FileManagement.openResourceFile(classFacadePKBName);
    TypeTableGenerator typeTableGenerator = new TypeTableGenerator(model);
    String typeTable = typeTableGenerator.generate(false);
    contents = contents.replaceFirst("#####1", typeTable);

    TypeTableGenerator extendsTableGenerator = new TypeTableGenerator(model);
    String extendsTable = extendsTableGenerator.generate(true);
    contents = contents.replaceFirst("#####3", extendsTable);

    ObjectExistsGenerator objectExistsGenerator = createObjectExistsGenerator(model);
    String existsBody = objectExistsGenerator.generate();
    contents = contents.replaceFirst("#####2", existsBody);
    File target = new File(FileManagement.getCurrentOracleTarget().getPath() + File.separator + GeneratorConstants.ClassFacadeName + ".pkb");
    FileManagement.saveFile(target, contents, false);
    try{
      cymeRel.Database.executeStatement(contents, observer);
    }catch(NotConnectedException e){
      observer.sendMessage(e.getMessage());
    }

  }

  /**
   * Subclass hook creating the generator for the object exists body.
   */
  protected abstract ObjectExistsGenerator createObjectExistsGenerator(Model model);

  /**
   * All script files are only written, not executed.
   */
  private void generateScripts(Model model) throws IOException, GeneratorException {
    generateDBScripts(model);
    generateDeleteScript(model);
    generateDeletePackagesOnlyScript(model);
    generateDeleteTablesOnlyScript(model);
  }

  private void generateDeleteScript(Model model) throws IOException, GeneratorException {
    OracleDeleteScriptGenerator scriptGenerator = createOracleDeleteScriptGenerator(model, DeleteComplete);
    String scriptContents = scriptGenerator.generate();
    File scriptFile = new File(FileManagement.getCurrentOracleTarget().getPath(),"CLEAR.sql");
    FileManagement.saveFile(scriptFile, scriptContents,false);
  }

  private void generateDeletePackagesOnlyScript(Model model) throws IOException, GeneratorException {
    OracleDeleteScriptGenerator scriptGenerator = createOracleDeleteScriptGenerator(model, DeletePackagesOnly);
    String scriptContents = scriptGenerator.generate();
    File scriptFile = new File(FileManagement.getCurrentOracleTarget().getPath(),"CLEARPACKAGES.sql");
    FileManagement.saveFile(scriptFile, scriptContents,false);
  }

  private void generateDeleteTablesOnlyScript(Model model) throws IOException, GeneratorException {
    OracleDeleteScriptGenerator scriptGenerator = createOracleDeleteScriptGenerator(model, DeleteTablesOnly);
    String scriptContents = scriptGenerator.generate();
    File scriptFile = new File(FileManagement.getCurrentOracleTarget().getPath(),"CLEARTABLES.sql");
    FileManagement.saveFile(scriptFile, scriptContents,false);
    // The table delete script is also saved to the file FileManagement names as the table delete
    // script.
    FileManagement.saveFile(FileManagement.getTheTableDeleteScript(), scriptContents, false);
  }

  /**
   * Subclass hook creating a delete script generator for one of the three mode constants.
   */
  protected abstract OracleDeleteScriptGenerator createOracleDeleteScriptGenerator(Model model, int mode);

  /**
   * generate(true) writes PACKAGES.sql and generate(false) writes SCRIPT.sql, each from its own
   * generator instance.
   */
  private void generateDBScripts(Model model) throws IOException {
    generateDBScriptWithoutTables(model);
    generateDBScriptWithTables(model);
  }

  private void generateDBScriptWithoutTables(Model model) throws IOException {
    OracleScriptGenerator scriptGenerator = createOracleScriptGenerator(model);
    String scriptContents = scriptGenerator.generate(true);
    File scriptFile = new File(FileManagement.getCurrentOracleTarget().getPath() + File.separator + "PACKAGES" + ".sql");
    FileManagement.saveFile(scriptFile, scriptContents,false);
  }

  private void generateDBScriptWithTables(Model model) throws IOException {
    OracleScriptGenerator scriptGenerator = createOracleScriptGenerator(model);
    String scriptContents = scriptGenerator.generate(false);
    File scriptFile = new File(FileManagement.getCurrentOracleTarget().getPath() + File.separator + "SCRIPT" + ".sql");
    FileManagement.saveFile(scriptFile, scriptContents,false);
  }

  /**
   * Subclass hook creating the Oracle script generator.
   */
  protected abstract OracleScriptGenerator createOracleScriptGenerator(Model model);

  /**
   * The schema is always generated with tables; it is saved in the current target under the model
   * name and in the schema file, then split into the statements generate may execute.
   */
  private Vector<String> generateOracleSchema(Model model, boolean oldScriptExists) throws IOException, GeneratorException {
    OracleSchemaGenerator schemaGenerator = createOracleSchemaGenerator(model ,true, oldScriptExists);
    String schema = schemaGenerator.generate();
    File schemaFile = new File(FileManagement.getCurrentOracleTarget().getPath() + File.separator + model.getName() + ".sql");
    FileManagement.saveFile(schemaFile,schema, false);
    FileManagement.saveFile(FileManagement.getTheOracleSchemaFileName(), schema, false);
    return cymeRel.Database.produceStatementSequence(schema);
  }

  /**
   * Separate generator instances produce Migration.sql and MigrationUndo.sql.
   */
  private void generateOracleMigrationScript(Model model) throws IOException {
    OracleMigrationGenerator schemaGenerator = createOracleMigrationGenerator(model);
    String migrationScript = schemaGenerator.generate();
    File migrationFile = new File(FileManagement.getCurrentOracleTarget().getPath() + File.separator + "Migration"+".sql");
    FileManagement.saveFile(migrationFile,migrationScript, false);
    schemaGenerator = createOracleMigrationGenerator(model);
    String migrationUndoScript = schemaGenerator.generateUndo();
    File migrationUndoFile = new File(FileManagement.getCurrentOracleTarget().getPath() + File.separator + "MigrationUndo"+".sql");
    FileManagement.saveFile(migrationUndoFile,migrationUndoScript, false);
  }

  /**
   * Subclass hooks for the migration and schema generators; the schema factory receives whether a
   * previous CLEARTABLES.sql exists.
   */
  protected abstract OracleMigrationGenerator createOracleMigrationGenerator(Model model);

  protected abstract OracleSchemaGenerator createOracleSchemaGenerator(Model model ,boolean withTables, boolean oldScriptExists);

  /**
   * The trigger runs on the database when the old file is missing, its text differs, or no
   * DltdObjctsTrggr trigger is known.
   */
  private void generateDeletedObjectsTrigger(Vector<String> knownTriggers) throws IOException {
    DatabaseSupportedHierarchiesDeleteTriggerGenerator generator = new DatabaseSupportedHierarchiesDeleteTriggerGenerator(model);
    String contents = generator.generate();
    String TriggerFileName = "DltdObjctsTrggr"+".trg";
    File packageFile = new File(FileManagement.getCurrentOracleTarget().getPath() + File.separator + TriggerFileName);
    FileManagement.saveFile(packageFile, contents, false);
    File oldTrigger = new File(FileManagement.getLastOracleTarget().getPath() + File.separator + TriggerFileName);
    if (oldTrigger == null || !oldTrigger.exists() || !FileManagement.openFile(oldTrigger).equals(contents) || !knownTriggers.contains("DltdObjctsTrggr")){
      try{
        cymeRel.Database.executeStatement(contents, observer);
      }catch(NotConnectedException e){
        observer.sendMessage(e.getMessage());
      }
    }
  }

  /**
   * Writes a .pks per persistent class that is not completely persistent-empty and runs it when
   * the old file is missing, differs, or the class name is not among the known packages; every
   * class, empty or not, gets one progress step.
   */
  private void generatePackages(TypeList persistentClasses, Vector<String> knownPackages) throws IOException {
    Iterator<Type> classes = persistentClasses.iterator();
    while (classes.hasNext()){
      model.Class current = (model.Class) classes.next();
      if (!current.isCompletelyPersistentEmpty()){   // Hole Spezifikation der Klasse
        OraclePackageGenerator generator = createOraclePackageSpecificationGenerator(current);
        String packageContents = generator.generate();
        File packageFile = new File(FileManagement.getCurrentOracleTarget().getPath() + File.separator + OraclePackageGenerator.generateFacadeName(current.getName())+".pks");
        FileManagement.saveFile(packageFile, packageContents, false);
        File oldPackage =  new File(FileManagement.getLastOracleTarget().getPath() + File.separator + OraclePackageGenerator.generateFacadeName(current.getName())+".pks");
        String currentName =  current.getName().toString();
        if (oldPackage == null || !oldPackage.exists() || !FileManagement.openFile(oldPackage).equals(packageContents) || !knownPackages.contains(currentName)){
          try{
          cymeRel.Database.executeStatement(packageContents, observer);
          }catch(NotConnectedException e){
            observer.sendMessage(e.getMessage());
          }
        }
      }
      observer.step();
    }
  }

  /**
   * Subclass hook creating the package specification generator for a class.
   */
  protected abstract OraclePackageGenerator createOraclePackageSpecificationGenerator(model.Class persistentClass);

  /**
   * Writes a .pkb per non-empty persistent class, keeping the protected part of an earlier
   * version, and runs it when it differs from that earlier version or the class is not a known
   * package; each class takes one step.
   */
  private void generatePackageBodies(TypeList persistentClasses, Vector<String> knownPackages) throws IOException {
    Iterator<Type> classes = persistentClasses.iterator();
    while (classes.hasNext()){
      model.Class current = (model.Class) classes.next();
      NameStructure facadeName = OraclePackageGenerator.generateFacadeName(current.getName());
      if (!current.isCompletelyPersistentEmpty()){   // Hole Paketrumpf der Klasse
        OraclePackageGenerator generator = createOraclePackageBody(current);
        String packageContents = generator.generate();
        String currentPath = FileManagement.getCurrentOracleTarget().getPath()+File.separator+facadeName;
        File packageFile = new File(currentPath + ".pkb");
        File oldPackageBodyFile = new File(FileManagement.getLastOracleTarget().getPath() + File.separator+facadeName+".pkb");
        // The earlier version is searched in order: the saved protected part, then the body text
        // in the database, then the previous .pkb file when the database text is missing or its
        // protected part is blank.
        String oldPackageContents = FileManagement.tryOpenProtectedDataBasePart(current);
        if (oldPackageContents == null) {
          oldPackageContents = Database.getPackageBodyText(facadeName.getShortName(), observer);
          if ((oldPackageContents == null
                  || FileManagement.getPart(oldPackageContents,
                  JavaTypesGenerator.getProtectedPartBegin(),
                  JavaTypesGenerator.getProtectedPartEnd()).trim().equals(""))
                  && oldPackageBodyFile != null && oldPackageBodyFile.exists()) {
            oldPackageContents = FileManagement.openFile(oldPackageBodyFile);
          }
        }else{
          // A saved protected part is wrapped in the begin and end texts so FileManagement.replace
          // can find it like a full package body.
          oldPackageContents = "/* Start of protected part that is not overridden by persistence generator */"+oldPackageContents+"/* End of protected part that is not overridden by persistence generator */";
        }
        if (oldPackageContents != null){
          // The protected part of the earlier version replaces that part of the new contents.
          packageContents = FileManagement.replace(oldPackageContents, packageContents, JavaTypesGenerator.getProtectedPartBegin(), JavaTypesGenerator.getProtectedPartEnd());
        }

        FileManagement.saveFile(packageFile, packageContents, false);
        if (Settings.settings.isClip()) {
          // In clip mode the merged protected part is saved for later runs, which the lookup above
          // reads first.
          FileManagement.saveProtectedDatabaseClassPart(current, packageContents, JavaTypesGenerator.getProtectedPartBegin(), JavaTypesGenerator.getProtectedPartEnd());
        }
        String currentName =  current.getName().toString();
        // Comparison is against the earlier version found above, so a body whose merged text is
        // unchanged and whose name is known is not executed again.
        if (oldPackageContents == null || !oldPackageContents.equals(packageContents) || !knownPackages.contains(currentName)){
          try{
            cymeRel.Database.executeStatement(packageContents, observer);
          }catch(NotConnectedException e){
            observer.sendMessage(e.getMessage());
          }
        }
      }
      observer.step();
    }

  }

  /**
   * Subclass hook creating the package body generator for a class.
   */
  protected abstract OraclePackageGenerator createOraclePackageBody(model.Class persistentClass);

  /**
   * Must be set to true before generate runs to enable the database branch.
   */
  public void setWithDatabase(boolean withDataBase){
    this.withDatabase = withDataBase;
  }

  protected boolean isWithDatabase() {
    return withDatabase;
  }


  /**
   * Read when client views are built, which happens during generate.
   */
  public void setStaticOperationsAsTools(boolean staticOperationsAsTools)
  {
    this.staticOperationsAsTools = staticOperationsAsTools;
  }
  public boolean isStaticOperationsAsTools()
  {
    return this.staticOperationsAsTools;
  }

  public void setAllParametersFinal(boolean allParametersFinal) {
    this.allParametersFinal = allParametersFinal;
  }
  public boolean areAllParametersFinal()
  {
    return this.allParametersFinal;
  }

  public void setAllClassesInvokers(boolean allClassesInvokers)
  {
    this.allClassesInvokers = allClassesInvokers;
  }

  public boolean areAllClassesInvokers()
  {
    return allClassesInvokers;
  }

  public void setMessagesForEventsOnly(boolean messagesForEventsOnly) {
    this.messagesForEventsOnly = messagesForEventsOnly;
  }

  /**
   * Reports the messagesForEventsOnly flag used by generateEvents.
   */
  public boolean hasMessagesForEventsOnyl() {
    return messagesForEventsOnly;
  }

  /**
   * Reads the proxy-by-reflection setting each time, deciding whether the three invocation
   * handlers are copied.
   */
  private boolean isProxiesByReflection(){
    return Settings.settings.isProxyByReflection();
  }

}
