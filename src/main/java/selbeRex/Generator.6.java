package selbeRex;

import constants.InfrastructureClassNames;
import constants.PackageStructureConstants;

import cymeRel.Database;
import cymeRel.FileManagement;
import cymeRel.Settings;

import java.io.File;
import java.io.IOException;
import model.Model;

public abstract class Generator implements Runnable{
	protected Model model;
	/**
	 *  If set, the deletion marker (dltd) is generated into the persistence classes
	 */
	protected boolean fake; 
	private boolean withGWT;
	private void copyGwtAssociationInTreeWrapper() throws IOException{
		String toPutInFile = FileManagement.openResourceFile("AssociationInTreeWrapper.GWT.txt");
		File viewProxiFile = new File(FileManagement.getGWTClientViewObjectsPackage(model.getName()).getPath() + File.separator + "AssociationInTreeWrapper" + ".java");
		toPutInFile = toPutInFile.replaceAll("#####1", GeneratorConstants.getGwtClientPackage(model.getName()));
		toPutInFile = toPutInFile.replaceAll("#####2", GeneratorConstants.getGwtSharedPackage(model.getName()));
		FileManagement.saveFile(viewProxiFile, toPutInFile, true); 
	}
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
	private void copyAbstractPersistenceRoot() throws IOException {
		String toPutInFile = FileManagement.openResourceFile(InfrastructureClassNames.AbstractPersistentRootInterfaceName + ".txt");
		toPutInFile = toPutInFile.replaceFirst("#####1",fake ?  "abstract boolean isDltd() throws PersistenceException ;": "");
		toPutInFile = toPutInFile.replaceFirst("#####P",
				PackageStructureConstants.getPersistencePackageNameQualified());
		File abstractPersistenceRootFile = new File(FileManagement.getPersistencePackage().getPath() + File.separator
				+ InfrastructureClassNames.AbstractPersistentRootInterfaceName + ".java");
		FileManagement.saveFile(abstractPersistenceRootFile, toPutInFile, false);
	}
	private void copyPersistentProxyInterface() throws IOException {
		String toPutInFile = FileManagement.openResourceFile("PersistentProxiInterface.txt");
		toPutInFile = toPutInFile.replaceFirst("#####P",
				PackageStructureConstants.getPersistencePackageNameQualified());
		File abstractViewRootFile = new File(FileManagement.getPersistencePackage().getPath() + File.separator
				+ "PersistentProxiInterface" + ".java");
		FileManagement.saveFile(abstractViewRootFile, toPutInFile, false);
	}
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
	private void copyAbstractPersistenceProxi() throws IOException {
		String toPutInFile = FileManagement.openResourceFile("AbstractPersistentProxi.txt");
		toPutInFile = toPutInFile.replaceFirst("#####P",
				PackageStructureConstants.getPersistencePackageNameQualified());
		File abstractpersistenceProxiFile = new File(FileManagement.getPersistencePackage().getPath() + File.separator
				+ "AbstractPersistentProxi" + ".java");
		FileManagement.saveFile(abstractpersistenceProxiFile, toPutInFile, true);
	}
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
		String toPutInFile = FileManagement.openResourceFile("PersistentProxi.txt");
		toPutInFile = toPutInFile.replaceFirst("#####P", PackageStructureConstants.getPersistencePackageNameQualified());
		toPutInFile = toPutInFile.replaceAll("####PCommon#",
				PackageStructureConstants.getCommonPackageNameQualified());
		toPutInFile = toPutInFile.replaceAll("#####5", (new Long(currentModel.getMaximalTypeNumber() - 100L)).toString());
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
	private void copyViewProxis(Model model) throws IOException {
		copyViewProxi(model);
		if (withGWT) {
			copyGwtViewProxi(model);
		}
	}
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
}
