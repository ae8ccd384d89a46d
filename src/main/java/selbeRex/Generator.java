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
import model.GeneratedStringTypeRestriction;
import model.Hierarchy;
import model.Model;
import model.ModelCompletor;
import model.NameStructure;
import model.Server;
import model.StringTypeRestriction;
import model.StringTypeRestrictionVisitor;
import model.Type;
import model.TypeList;
import model.TypeNumbering;
import model.operation.Operation;

import parser.Parser;
import parser.ParserTokenStream;

import scanner.ModelScanner;
import scanner.TokenStream;

public abstract class Generator implements Runnable {

	protected static int DeleteTablesOnly = 1;
	protected static int DeletePackagesOnly = 2;
	protected static int DeleteComplete = 0;

	protected Model model;

	protected GeneratorObserver observer;

	protected boolean fake;
	protected boolean forDebug;

	private boolean crypto;

	private boolean priorBasetypes;

	private  boolean withDatabase;

	private boolean staticOperationsAsTools;

	private boolean allParametersFinal;

	private boolean allClassesInvokers;

	private boolean messagesForEventsOnly;

	private boolean test;

	private boolean withGWT;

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

	public void setModel(Model checkedModel) {
		this.model = checkedModel;
	}

	public void run() {
		this.generate();
	}

	public void generate() {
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
				this.model = parser.parse(new Model());
				// context checking model file
				this.observer.step("Context checking model file");
				identifyAndCheck();
				// printing model file
				this.observer.step("Printing model");
				printModelAsExternalFile();
			} else
				this.observer.step(4);

			// generation options stored in the model
			this.model.setAllParametersFinal(areAllParametersFinal());
			this.model.setAllClassesInvokers(areAllClassesInvokers());

			int numberOfClasses = this.model.getNumberOfClasses();

			int numberOfExceptions = this.model.getNumberOfExceptions();

			int factor = !this.model.hasServer() ? 1 : this.withGWT ? 3 : 2;
			this.observer.addAim(factor * (numberOfClasses + numberOfExceptions));

			this.observer.step("Generating java directories");
			FileManagement.generateJavaDirectories(this.model);
			PackageStructureConstants.setPackagePrefix(Settings.settings.getPackagePrefix(), this.model.getName()
					.getLongName());
			Settings.settings.tryClipAdditionalFiles();
			FileManagement.startRecording();

			this.observer.step("Generating events");
			generateEvents(this.messagesForEventsOnly);
			FileManagement.pauseRecording();

			this.observer.step("Completing model and context checking complete model");
			this.model = new ModelCompletor(this.model).complete();
			new TypeNumbering(this.model).numberTypesAndSaveNumbers();
			Model.setShortNames(true);
			if (!this.fake && isWithDatabase()) {
				TypeList persistentClasses = this.model.getPersistentClasses();
				this.observer.addAim(persistentClasses.length() * 2);
				FileManagement.generateOracleDirectory(this.model);
				FileManagement.copyNumberFileToOracleTarget();
				File oldClearScript = new File(FileManagement.getLastOracleTarget(), "CLEARTABLES.sql");
				boolean oldScriptExists = (oldClearScript != null) && (oldClearScript.exists());
				this.observer.step("Generating oracle scripts");
				generateScripts(this.model);
				Vector<String> statements = generateOracleSchema(this.model, oldScriptExists);
				generateOracleMigrationScript(this.model);
				this.observer.step("Copying oracle files");
				copyOracleFiles(this.model);
				if (newTablesNeeded(statements, this.observer)) {
					this.observer.addAim(statements.size() + 1);
					try {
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

				Vector<String> knownPackages = Database.getPackageNames(this.observer);
				this.observer.step("Generating oracle packages");
				generatePackages(persistentClasses, knownPackages);
				this.observer.step("Generating oracle package bodies");
				generatePackageBodies(persistentClasses, knownPackages);

				this.observer.step("Generating database support for hierarchies");
				boolean someDatabaseSupportForHierarchies = generateDatabaseSupportForHierarchies();
				if (someDatabaseSupportForHierarchies)
				{
					generateDeletedObjectsTrigger(Database.getTriggerNames(this.observer));
				}
			}
			Model.setShortNames(false);
			FileManagement.restartRecording();
			this.observer.step("Copying java files");
			copyJavaFiles(this.model);
			this.observer.step("Generating java facades");
			generateJavaFacades(this.model);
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
				javaTypesGenerator.generateAssociationWrappers(true);
				if (this.withGWT) {
					javaTypesGenerator.generateAssociationWrappers(false);
				}
			}

			this.observer.step("Cleaning model directory");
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

			this.observer.step();
		} catch (IOException ioe) {
			this.observer
					.sendError(new GeneratorException(ioe.getMessage(),
							null, 0));
		} catch (GeneratorException ge) {
			this.observer.sendError(ge);

		}
	}

	private void clipServerClientViews() throws IOException {
		Iterator<Type> servers = this.model.getServers().iterator();
		while (servers.hasNext()) {
			Server current = (Server) servers.next();
			clipServerClientViews(current);
		}

	}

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

	private void generateDatabaseSupportForHierarchies(Hierarchy hierarchy) throws IOException {
		generatePackageOfDatabaseSupportForHierarchies(hierarchy);
		generatePackageBodyOfDatabaseSupportForHierarchies(hierarchy);
	}

	private void generatePackageBodyOfDatabaseSupportForHierarchies(Hierarchy hierarchy) throws IOException {
		generatePackageOrPackageBodyOfDatabseSupportForHierarchies(hierarchy, true);

	}

	private void generatePackageOrPackageBodyOfDatabseSupportForHierarchies(Hierarchy hierarchy, boolean body) throws IOException {
		NameStructure name = hierarchy.getCorrespondingInterfaceName();
		NameStructure facadeName = OraclePackageGenerator.generateFacadeName(name);
		String templateName = (body) ? "HierarchySupportPackageBody" : "HierarchySupportPackage";
		String extension = (body) ? ".pkb" : ".pks";
		String contents = FileManagement.openResourceFile(templateName + ".txt");
		contents = contents.replaceAll("#####1", name.toString());
		File packageFile = new File(FileManagement.getCurrentOracleTarget().getPath() + File.separator + facadeName
				+ extension);// new package
		FileManagement.saveFile(packageFile, contents, false);
		File oldPackage = new File(FileManagement.getLastOracleTarget().getPath() + File.separator + facadeName
				+ extension); // old package
		Vector<String> knownPackages = Database.getPackageNames(this.observer);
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
				contents = contents.substring(contents.indexOf(pdeSymbol) + pdeSymbol.length(), contents.length());
				contents = packageSymbol + " " + GeneratorConstants.getGwtSharedPackage(this.model.getName())
						+ pdeSymbol + contents;
				File currentTarget = new File(targetDirectory, current.getName());
				FileManagement.saveFile(currentTarget, contents, false);
			}
		}
	}

	private void generateEvents(boolean messagesForEventsOnly) throws IOException {
		copyEventSuperInterface();
		generateInterfaceEvents(messagesForEventsOnly);
		generateClassEvents(messagesForEventsOnly);
	}

	private void copyEventSuperInterface() throws IOException {
		String contents = FileManagement.openResourceFile("Mssgs.txt");
		contents = contents.replaceFirst("#####P", PackageStructureConstants
				.getModelMetaPackageNameQualified());
		contents = contents.replaceAll("####PPersistence#", PackageStructureConstants
				.getPersistencePackageNameQualified());
		File target = new File(FileManagement.getMetaPackage().getPath() + File.separator + "Mssgs" + ".java");
		FileManagement.saveFile(target, contents, false);
	}

	private void generateClassEvents(boolean messagesForEventsOnly) {
		Iterator<Type> classes = this.model.iteratorOnClasses();
		while (classes.hasNext()) {
			Type current = (Type) classes.next();
			generateEventInterfaces(current, messagesForEventsOnly);
		}
	}

	private void generateInterfaceEvents(boolean messagesForEventsOnly) {
		Iterator<Type> interfaces = this.model.iteratorOnInterfaces();
		while (interfaces.hasNext()) {
			Type current = (Type) interfaces.next();
			generateEventInterfaces(current, messagesForEventsOnly);

		}
	}

	private void generateEventInterfaces(Type type, boolean messagesForEventsOnly) {
		generateEventInterface(type);
		generateEventInterfaceVisitor(type, messagesForEventsOnly);
		generateEvents(type, messagesForEventsOnly);
	}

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

	private void generateEvent(Type type, Operation operation) {
		String generatedEventName = JavaTypesGenerator.generateEventName(type, operation, false);
		EventGenerator generator = new EventGenerator(type, operation);
		String generatedEvent = generator.generate();
		File file = new File(FileManagement.getMetaPackage().getPath() + File.separator + generatedEventName
				+ ".java");
		FileManagement.saveFile(file, generatedEvent, false);

	}

	protected abstract boolean newTablesNeeded(Vector<String> statements, GeneratorObserver observer2) throws IOException;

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

	private void identifyAndCheck() throws CheckerException {
		Checker checker = new Checker(this.model);
		checker.identifyAndCheck(true, this.priorBasetypes);
	}

	private void printModelAsExternalFile() throws IOException {
		ModelPrinter printer = new ModelPrinter(this.model);
		printer.print();
	}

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

}
