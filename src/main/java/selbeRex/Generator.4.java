package selbeRex;

import constants.InfrastructureClassNames;
import constants.PackageStructureConstants;
import cymeRel.FileManagement;
import cymeRel.Settings;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import model.Model;
import model.NameStructure;
import model.Server;
import model.Type;

public abstract class Generator implements Runnable {
	
	protected Model model;
	protected boolean fake;
	private boolean crypto = true;
	private boolean withGWT;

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
			code = code.replaceFirst("#####A", server.isAbstract() ? "abstract" : "");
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
		String part = 
				"\tprivate void authorise(PersistentProxiInterface proxi) throws PersistenceException {\n" +
				"\t\t" + (this.crypto? 
							"if (proxi instanceof Anything) {\n" +
							"\t\t\t((Anything) proxi).accept(this.getAuthorisationVisitor());\n" +
							"\t\t} else {\n" +
							"\t\t\tthrow new PersistenceException(common.RPCConstantsAndServices.NotAuthorisedMessage, common.RPCConstantsAndServices.NotAuthorisedNumber);\n" +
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
	private void copyConnectionMasters() throws IOException {
		this.copyConnectionMaster();
		if (this.withGWT) {
			this.copyGwtConnectionMasterClient();
			this.copyGwtConnectionMasterServer();
		}
	}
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
	private void copyTDObserver() throws IOException {
		
		String code = FileManagement.openResourceFile(InfrastructureClassNames.TransientDerivedObserverName + ".txt");
		code = code.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
	
		File file = new File(FileManagement.getPersistencePackage().getPath() + File.separator + InfrastructureClassNames.TransientDerivedObserverName + ".java");	
		FileManagement.saveFile(file, code, true);
	}
	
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

	
}
