package selbeRex;
import constants.PackageStructureConstants;
import cymeRel.FileManagement;
import cymeRel.Settings;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;
import model.GeneratedStringTypeRestriction;
import model.Model;
import model.Server;
import model.Type;

public abstract class Generator implements Runnable{
	
	
	protected Model model;
	protected boolean fake;
	private boolean test;
	private boolean withGWT;
	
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
		contents = contents.replaceAll("#####2",Settings.settings.isWithErrorService() ? "" : "//");
		
		// Menu section
		{
			
			// find menu and wizard section start
			int menuAndWizardStart = contents.indexOf("/* Menu and wizard section start */");
			
			// Find menu and wizard section end
			int menuAndWizardEnd = contents.indexOf("/* Menu and wizard section end */");
			menuAndWizardEnd = menuAndWizardEnd + "/* Menu and wizard section end */".length();

			// Generate the contents of the menu and wizards
			MenuAndWizardGenerator generator = new MenuAndWizardGenerator(server, model, false);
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

	private void generateClient(Server server) throws IOException {
		
		File target = new File(
				FileManagement.getViewClientPackage().getPath() + File.separator + 
				JavaTypesGenerator.generateClientViewName(server) + ".java");
		
		String contents = FileManagement.getServerClientView(server, Settings.settings.isClip()); 
		if(contents ==null){
			
			String SourceExtension = new StringBuilder().
					append(Settings.settings. getFXSuffix()).
					append(".txt").toString();
					
			contents = FileManagement.openResourceFile(
					new StringBuilder( 
							"XXXXXClient").
					append(SourceExtension).toString());
			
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

	private void copyGUIEnhancements() throws IOException{
		if(Settings.settings.isFXGUI()){
			copyTreeRefreshFX();	
		}else{
			copyTreeRefresh();
			copyJListRefresh();	
		}

	}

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
	
	private void copyTestSupport(Model model , boolean fake) throws IOException{
		File target = new File(
				FileManagement.getTestPackage().getPath() + File.separator + 
				"TestSupport" + ".java");
		
		String contents = FileManagement.openResourceFile( (fake ? "TestSupportFake" : "TestSupport") + ".txt");

		contents = contents.replaceFirst("#####P" , PackageStructureConstants.getTestPackageNameQualified());	
		contents = contents.replaceAll("####PModel#" ,PackageStructureConstants.getModelPackageNameQualified());
		contents = contents.replaceAll("####PPersistence#" ,PackageStructureConstants.getPersistencePackageNameQualified());
		
		contents = contents.replace("#####1", test ? new SingletonResetGenerator(model).generate() : "");
		String modelFilePath = FileManagement.getTheModelDirectory().getAbsolutePath();
		modelFilePath = modelFilePath.replace("\\", "\\\\");
		contents = contents.replace("#####2", test ? modelFilePath : "");
		
		// Keep the manual sections of the existing file
		if(target.exists()){
			
			String oldContents = FileManagement.openFile(target);
			
			Vector<String> from = new Vector<String>();
			from.add("//Manual path start");
			
			Vector<String> to = new Vector<String>();
			to.add("//Manual path end");
			
			
			try{
				contents = FileManagement.replace(oldContents, contents,from,to);
			}catch(StringIndexOutOfBoundsException e){
				
			}
	
		}
		
		
		if(test || target.exists()){
		
			FileManagement.saveFile(target, contents, false);
		}
	}

	
	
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
		
		String contents = FileManagement.openResourceFile((
				fake ? "FakeDatabaseMonitor" : "DatabaseMonitor") +
				SourceExtension);
		
		contents = contents.replaceFirst("#####P" , PackageStructureConstants.getDefaultPackagePackageDeclaration());	
		contents = contents.replaceAll("####PPersistence#" ,PackageStructureConstants.getPersistencePackageNameQualified());
		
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
	
	private void copyGwtAbstractWizard(Model model) throws IOException {
		File target = new File(
				FileManagement.getGWTClientClientViewPackage(model.getName()).getPath() + File.separator + 
				"Wizard" + ".java");
		
		String contents = FileManagement.openResourceFile("WizardSource.GWT.txt");
		
		contents = contents.replaceAll("#####3", GeneratorConstants.getGwtViewClientPackageName(this.model.getName()));
		contents = contents.replaceFirst("#####4", GeneratorConstants.getGwtSharedPackage(this.model.getName()));
		
		FileManagement.saveFile(target, contents, true);
		
	}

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

}
