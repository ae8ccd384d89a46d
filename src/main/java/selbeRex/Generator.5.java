package selbeRex;

import constants.InfrastructureClassNames;
import constants.PackageStructureConstants;
import cymeRel.FileManagement;
import cymeRel.Settings;

import java.io.File;
import java.io.IOException;
import model.Model;

public abstract class Generator implements Runnable {
	protected Model model_2;
	private boolean withGWT;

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

	private void copyDateAndTime() throws IOException
	{
		String contents = FileManagement.openResourceFile("DateAndTime.txt");
		contents = contents.replaceFirst("#####P", PackageStructureConstants.getCommonPackageNameQualified());
		File target = new File(FileManagement.getCommonConstantsPackage().getPath() + File.separator + "DateAndTime" + ".java");
		FileManagement.saveFile(target,contents,true);
	}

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

	private void copyGwtViewRoot() throws IOException
	{
		String contents = FileManagement.openResourceFile(InfrastructureClassNames.ViewRootClassName + ".GWT" + ".txt");
		File target = new File(FileManagement.getGWTClientViewObjectsPackage(model_2.getName()).getPath() + File.separator + InfrastructureClassNames.ViewRootClassName + ".java");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtClientPackage(model_2.getName()));
		contents = contents.replaceAll("#####2", GeneratorConstants.getGwtSharedPackage(model_2.getName()));
		FileManagement.saveFile(target, contents, true);
	}

	private void copyGwt2GojaServiceAsync() throws IOException
	{
		String contents = FileManagement.openResourceFile("Gwt2GojaServiceAsync" + ".GWT" + ".txt");
		File target = new File(FileManagement.getGWTClientClientViewPackage(model_2.getName()).getPath() + File.separator + "Gwt2GojaServiceAsync" + ".java");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtViewClientPackageName(model_2.getName()));
		contents = contents.replaceAll("#####2", GeneratorConstants.getGwtSharedPackage(model_2.getName()));
		FileManagement.saveFile(target, contents, true);
	}

	private void copyGwt2GojaServiceImpl() throws IOException
	{
		String contents = FileManagement.openResourceFile("Gwt2GojaServiceImpl" + ".GWT" + ".txt");
		File target = new File(FileManagement.getGWTServerDirectory(model_2.getName()).getPath() + File.separator + "Gwt2GojaServiceImpl" + ".java");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtServerPackage(model_2.getName()));
		contents = contents.replaceAll("#####2", GeneratorConstants.getGwtSharedPackage(model_2.getName()));
		contents = contents.replaceAll("#####3", GeneratorConstants.getGwtViewClientPackageName(model_2.getName()));
		FileManagement.saveFile(target, contents, true);
	}

	private void copyGwt2GojaService() throws IOException
	{
		String contents = FileManagement.openResourceFile("Gwt2GojaService" + ".GWT" + ".txt");
		File target = new File(FileManagement.getGWTClientClientViewPackage(model_2.getName()).getPath() + File.separator + "Gwt2GojaService" + ".java");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtViewClientPackageName(model_2.getName()));
		contents = contents.replaceAll("#####2", GeneratorConstants.getGwtSharedPackage(model_2.getName()));
		FileManagement.saveFile(target, contents, true);
	}

	private void copyAsyncForkInvoker() throws IOException
	{
		String contents = FileManagement.openResourceFile("AsyncForkInvoker" + ".GWT" + ".txt");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtViewClientPackageName(model_2.getName()));
		File target = new File(FileManagement.getGWTClientClientViewPackage(model_2.getName()).getPath() + File.separator + "AsyncForkInvoker" + ".java");
		FileManagement.saveFile(target, contents, true);
	}

	private void copyAsyncExecuteInvoker() throws IOException
	{
		String contents = FileManagement.openResourceFile("AsyncExecuteInvoker" + ".GWT" + ".txt");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtViewClientPackageName(model_2.getName()));
		File target = new File(FileManagement.getGWTClientClientViewPackage(model_2.getName()).getPath() + File.separator + "AsyncExecuteInvoker" + ".java");
		FileManagement.saveFile(target, contents, true);
	}

	private void copyAsyncSystemInvoker() throws IOException
	{
		String contents = FileManagement.openResourceFile("AsyncSystemInvoker" + ".GWT" + ".txt");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtViewClientPackageName(model_2.getName()));
		contents = contents.replaceAll("#####2", GeneratorConstants.getGwtViewViewPackageName(model_2.getName()));
		File target = new File(FileManagement.getGWTClientClientViewPackage(model_2.getName()).getPath() + File.separator + "AsyncSystemInvoker" + ".java");
		FileManagement.saveFile(target, contents, true);
	}

	private void copyAsyncInvoker() throws IOException
	{
		String contents = FileManagement.openResourceFile("AsyncInvoker" + ".GWT" + ".txt");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtViewClientPackageName(model_2.getName()));
		contents = contents.replaceAll("#####2", GeneratorConstants.getGwtViewViewPackageName(model_2.getName()));
		File target = new File(FileManagement.getGWTClientClientViewPackage(model_2.getName()).getPath() + File.separator + "AsyncInvoker" + ".java");
		FileManagement.saveFile(target, contents, true);
	}

	private void copyAsyncInvoker2() throws IOException
	{
		String contents = FileManagement.openResourceFile("AsyncInvoker2" + ".GWT" + ".txt");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtViewClientPackageName(model_2.getName()));
		contents = contents.replaceAll("#####2", GeneratorConstants.getGwtViewViewPackageName(model_2.getName()));
		contents = contents.replaceAll("#####3", GeneratorConstants.getGwtSharedPackage(model_2.getName()));
		File target = new File(FileManagement.getGWTClientClientViewPackage(model_2.getName()).getPath() + File.separator + "AsyncInvoker2" + ".java");
		FileManagement.saveFile(target, contents, true);
	}

	private void copyAsyncAdder() throws IOException
	{
		String contents = FileManagement.openResourceFile("AsyncAdder" + ".GWT" + ".txt");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtViewObjectsPackageName(model_2.getName()));
		contents = contents.replaceAll("#####2", GeneratorConstants.getGwtViewClientPackageName(model_2.getName()));
		File target = new File(FileManagement.getGWTClientViewObjectsPackage(model_2.getName()).getPath() + File.separator + "AsyncAdder" + ".java");
		FileManagement.saveFile(target, contents, true);
	}

	private void copyGeneralObject() throws IOException
	{
		String contents = FileManagement.openResourceFile("GeneralObject" + ".GWT" + ".txt");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtViewObjectsPackageName(model_2.getName()));
		File target = new File(FileManagement.getGWTClientViewObjectsPackage(model_2.getName()).getPath() + File.separator + "GeneralObject" + ".java");
		FileManagement.saveFile(target, contents, true);
	}

	private void copyHashMapTransport() throws IOException
	{
		String contents = FileManagement.openResourceFile("HashMapTransport" + ".GWT" + ".txt");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtSharedPackage(model_2.getName()));
		File target = new File(FileManagement.getGWTSharedDirectory(model_2.getName()).getPath() + File.separator + "HashMapTransport" + ".java");
		FileManagement.saveFile(target, contents, true);
	}

	private void copyIntegerTransport() throws IOException
	{
		String contents = FileManagement.openResourceFile("IntegerTransport" + ".GWT" + ".txt");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtSharedPackage(model_2.getName()));
		File target = new File(FileManagement.getGWTSharedDirectory(model_2.getName()).getPath() + File.separator + "IntegerTransport" + ".java");
		FileManagement.saveFile(target, contents, true);
	}

	private void copyBooleanTransport() throws IOException
	{
		String contents = FileManagement.openResourceFile("BooleanTransport" + ".GWT" + ".txt");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtSharedPackage(model_2.getName()));
		File target = new File(FileManagement.getGWTSharedDirectory(model_2.getName()).getPath() + File.separator + "BooleanTransport" + ".java");
		FileManagement.saveFile(target, contents, true);
	}

	private void copyDateTransport() throws IOException
	{
		String contents = FileManagement.openResourceFile("DateTransport" + ".GWT" + ".txt");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtSharedPackage(model_2.getName()));
		File target = new File(FileManagement.getGWTSharedDirectory(model_2.getName()).getPath() + File.separator + "DateTransport" + ".java");
		FileManagement.saveFile(target, contents, true);
	}

	private void copyStringTransport() throws IOException
	{
		String contents = FileManagement.openResourceFile("StringTransport" + ".GWT" + ".txt");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtSharedPackage(model_2.getName()));
		File target = new File(FileManagement.getGWTSharedDirectory(model_2.getName()).getPath() + File.separator + "StringTransport" + ".java");
		FileManagement.saveFile(target, contents, true);
	}

	private void copyVectorTransport() throws IOException
	{
		String contents = FileManagement.openResourceFile("VectorTransport" + ".GWT" + ".txt");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtSharedPackage(model_2.getName()));
		File target = new File(FileManagement.getGWTSharedDirectory(model_2.getName()).getPath() + File.separator + "VectorTransport" + ".java");
		FileManagement.saveFile(target, contents, true);
	}

	private void copyTransportObject() throws IOException
	{
		String contents = FileManagement.openResourceFile("TransportObject" + ".GWT" + ".txt");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtSharedPackage(model_2.getName()));
		File target = new File(FileManagement.getGWTSharedDirectory(model_2.getName()).getPath() + File.separator + "TransportObject" + ".java");
		FileManagement.saveFile(target, contents, true);
	}

	private void copyAsynSuccessAdder() throws IOException
	{
		String contents = FileManagement.openResourceFile("AsyncSuccessAdder" + ".GWT" + ".txt");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtViewObjectsPackageName(model_2.getName()));
		contents = contents.replaceAll("#####2", GeneratorConstants.getGwtViewClientPackageName(model_2.getName()));
		contents = contents.replaceAll("#####3", GeneratorConstants.getGwtSharedPackage(model_2.getName()));
		File target = new File(FileManagement.getGWTClientViewObjectsPackage(model_2.getName()).getPath() + File.separator + "AsyncSuccessAdder" + ".java");
		FileManagement.saveFile(target, contents, true);
	}

	private void copyAsyncSystemSuccessInvoker() throws IOException
	{
		String contents = FileManagement.openResourceFile("AsyncSystemSuccessInvoker" + ".GWT" + ".txt");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtViewClientPackageName(model_2.getName()));
		contents = contents.replaceAll("#####2", GeneratorConstants.getGwtSharedPackage(model_2.getName()));
		File target = new File(FileManagement.getGWTClientClientViewPackage(model_2.getName()).getPath() + File.separator + "AsyncSystemSuccessInvoker" + ".java");
		FileManagement.saveFile(target, contents, true);
	}

	private void copyAsyncVoidInvoker() throws IOException
	{
		String contents = FileManagement.openResourceFile("AsyncVoidInvoker" + ".GWT" + ".txt");
		contents = contents.replaceAll("#####1", GeneratorConstants.getGwtViewClientPackageName(model_2.getName()));
		File target = new File(FileManagement.getGWTClientClientViewPackage(model_2.getName()).getPath() + File.separator + "AsyncVoidInvoker" + ".java");
		FileManagement.saveFile(target, contents, true);
	}

	private void copyIconManager() throws IOException
	{
		String SourceExtension = Settings.settings.getFXSuffix() + ".txt";
		String contents = FileManagement.openResourceFile("IconManager" + SourceExtension);
		contents = contents.replaceFirst("#####P", PackageStructureConstants.getViewClientPackageNameQualified());
		File target = new File(FileManagement.getViewClientPackage().getPath() + File.separator + "IconManager" + ".java");
		FileManagement.saveFile(target,contents,true);
	}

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

}
