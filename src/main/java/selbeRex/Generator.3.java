package selbeRex;

import constants.InfrastructureClassNames;
import constants.PackageStructureConstants;
import cymeRel.FileManagement;
import cymeRel.Settings;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import model.DateTypeReference;
import model.Field;
import model.FractionTypeReference;
import model.IntegerTypeReference;
import model.Model;
import model.ModelConstants;
import model.NameStructure;
import model.ObserveManyReference;
import model.Server;
import model.StringTypeReference;
import model.StringTypeRestriction;
import model.TextTypeReference;
import model.TimeStampTypeReference;
import model.Type;
import model.TypeReferenceVisitor;
import model.UserTypeReference;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceMap;

public abstract class Generator implements Runnable {
	protected Model model;

	protected boolean fake;

	private boolean crypto = true;

	private boolean test;

	private boolean withGWT;

	private void copyGUIConstants() throws IOException {
		File file = new File(FileManagement.getViewClientPackage().getPath() + File.separator + "GUIConstants" + ".java");
		String superClass = FileManagement.openResourceFile("GUIConstants.txt");
		superClass = superClass.replaceFirst("#####P", PackageStructureConstants.getViewClientPackageNameQualified());
		superClass = superClass.replaceFirst("#####1", Settings.settings.isFXGUI() ? "javafx.scene.paint" : "java.awt");
		superClass = superClass.replaceAll("#####2", Settings.settings.isFXGUI() ? "Color.rgb" : "new Color");
		FileManagement.saveFile(file, superClass, true);
	}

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


	private void copyRemoteConnectionHandlers() throws IOException {
		Iterator<Type> it = model.getServers().iterator();
		while (it.hasNext()) {
			Server server = (Server) it.next();
			copyRemoteConnectionHandler(server);
			if (withGWT)
				copyGwtRemoteConnectionHandler(server);
		}
	}

	private void copyRemoteConnectionHandler(final Server server) throws IOException {
		String superClass = FileManagement.openResourceFile("RemoteConnectionHandler" + ".txt");
		superClass = superClass.replaceFirst("#####P", PackageStructureConstants.getViewClientPackageNameQualified());
		superClass = superClass.replaceAll("####PView#", PackageStructureConstants.getViewPackageNameQualified());
		superClass = superClass.replaceFirst("#####1", new RemoteOperationsClientGenerator(server, model, 2).generate(false));
		superClass = superClass.replaceAll("#####2", JavaTypesGenerator.generateConnectionName(server).getLongName());
		superClass = superClass.replaceAll("#####3", JavaTypesGenerator.generateAbstractName(server, false, false).getLongName());
		superClass = superClass.replaceFirst("#####4", server.hasExternalOperation() ? "import java.io.IOException;\nimport java.util.Vector;\nimport org.apache.xmlrpc.XmlRpcException;" : "");
		boolean rootServer = server.getParentServer() == null;
		NameStructure extendedServerName = new NameStructure("");
		if (!rootServer)
			extendedServerName = JavaTypesGenerator.generateConnectionName(server.getParentServer());
		superClass = superClass.replaceAll("#####5", (rootServer ? InfrastructureClassNames.ConnectionMasterName : extendedServerName).getLongName());

		File file = new File(FileManagement.getViewClientPackage().getPath() + File.separator + JavaTypesGenerator.generateConnectionName(server) + ".java");
		FileManagement.saveFile(file, superClass, false);
	}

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
			private model.Class server;

			private String result;

			private boolean hasNext;

			public InitialServerCreateGenerator(final model.Class server) {
				this.server = server;
				result = "\t\t\t\t";
			}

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
						if (field.getName().equals(ModelConstants.ServerUserFieldName)) {
							result += ModelConstants.ServerUserFieldName + (it.hasNext() ? ", " : "");
							continue;
						} else if (field.getName().equals(ModelConstants.ServerPasswordFieldName)) {
							result += ModelConstants.ServerPasswordFieldName + (it.hasNext() ? ", " : "");
							continue;
						}
						hasNext = it.hasNext();
						field.getType().accept(this);
					}
				}
				result += ", false);";
				if (restriction) {
					result += "\n\t\t\t\t\t} catch (" + InfrastructureClassNames.RestrictionExceptionName + " re){";
					result += "\n\t\t\t\t\t\tthrow new " + InfrastructureClassNames.PersistenceExceptionName + "(re.getMessage(),0);";
					result += "\n\t\t\t\t\t}";
				}
				return result;
			}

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
				result += "new java.sql.Date(0)" + (hasNext ? ", " : "");
			}

			@Override
			public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {
				result += "0" + (hasNext ? ", " : "");
			}

			@Override
			public void handleStringTypeReference(StringTypeReference stringTypeReference) {
				String init = "";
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
				result += "\"\"" + (hasNext ? ", " : "");
			}

			@Override
			public void handleTimeStampTypeReference(TimeStampTypeReference timeStampTypeReference) {
				result += "new java.sql.Timestamp(0)" + (hasNext ? ", " : "");
			}

			@Override
			public void handleFractionTypeReference(final FractionTypeReference fractionTypeReference) {
				result += "new " + PackageStructureConstants.getFractionClassNameQualified(model.getName(), server1client2gwt3) + "()" + (hasNext ? ", " : "");
			}
		}

		superClass = superClass.replaceAll("#####5", new InitialServerCreateGenerator(model.getClass(ModelConstants.ServerName)).generate());
		superClass = superClass.replaceFirst("#####6", PackageStructureConstants.calculateCompletePackageName(model.getClass(ModelConstants.ServerName), true));
		superClass = superClass.replaceFirst("#####7", new ServerInterfaceImportGenerator(model).generate());
		String authoriseString = "";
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

	private void copyServerReporter(final Model model) throws IOException {
		String superClass = FileManagement.openResourceFile("ServerReporter" + ".txt");
		superClass = superClass.replaceFirst("#####P", PackageStructureConstants.getModelServerPackageNameQualified());
		File file = new File(FileManagement.getServerPackage().getPath() + File.separator + "ServerReporter" + ".java");
		boolean hasServer = model.hasServer();
		superClass = superClass.replaceAll("#####1", hasServer ? "" : "//");
		FileManagement.saveFile(file, superClass, false);
	}


}
