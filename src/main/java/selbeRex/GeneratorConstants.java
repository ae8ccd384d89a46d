/*
 * Holds the fixed names, file extensions, placeholder marks and suffixes the generators insert
 * into generated code and file names, together with small static helpers that build names from
 * model elements. Several helpers come in pairs: one appends a number suffix such as the
 * class-number or attribute-number extension, and its counterpart cuts a string back at that
 * suffix. A group of GWT helpers builds package names under de.fhdw plus the model name, layering
 * client subpackages on getGwtClientPackage. The private constructor keeps the class from being
 * instantiated.
 */
package selbeRex;

import constants.InfrastructureClassNames;
import constants.PackageStructureConstants;

import model.ModelConstants;
import model.NameStructure;

//This class collects all constants needed for generation
public class GeneratorConstants {

	// Model extension
	public static final String ModelExtension = ".goja";

	/**
	 * Numbered placeholder marks, all six characters long; from mark 10 on, a letter replaces the
	 * two-digit number (A for 10 through M for 22) so the length stays the same.
	 */
	protected static final String SubstitutionMark1 = "#####1";

	protected static final String SubstitutionMark2 = "#####2";

	protected static final String SubstitutionMark3 = "#####3";

	protected static final String SubstitutionMark4 = "#####4";

	protected static final String SubstitutionMark5 = "#####5";

	protected static final String SubstitutionMark6 = "#####6";

	protected static final String SubstitutionMark7 = "#####7";

	protected static final String SubstitutionMark8 = "#####8";

	protected static final String SubstitutionMark9 = "#####9";

	protected static final String SubstitutionMark10 = "#####A";

	protected static final String SubstitutionMark11 = "#####B";

	protected static final String SubstitutionMark12 = "#####C";

	protected static final String SubstitutionMark13 = "#####D";

	protected static final String SubstitutionMark14 = "#####E";

	protected static final String SubstitutionMark15 = "#####F";

	protected static final String SubstitutionMark16 = "#####G";
	
	protected static final String SubstitutionMark17 = "#####H";
	
	protected static final String SubstitutionMark18 = "#####I";
	
	protected static final String SubstitutionMark19 = "#####J";
	
	protected static final String SubstitutionMark20 = "#####K";
	
	protected static final String SubstitutionMark21 = "#####L";
	
	protected static final String SubstitutionMark22 = "#####M";

	/**
	 * Follows the same letter scheme: counting A as 10, P stands for 25.
	 */
	protected static final String SubstitutionMark25 = "#####P";
	
	protected static final String SubstitutionMarkPackage="#####P";
	
	/**
	 * Each package placeholder ends with #, so "####PView#" is not a prefix of "####PViewObjects#"
	 * even though the text View is shared.
	 */
	protected static final String SubstitutionViewPackage="####PView#";
	protected static final String SubstitutionViewObjectsPackage="####PViewObjects#";
	protected static final String SubstitutionViewVisitorPackage="####PViewVisitor#";
	protected static final String SubstitutionModelPackage="####PModel#";
	protected static final String SubstitutionModelMetaPackage="####PModelMeta#";
	protected static final String SubstitutionModelServerPackage="####PModelServer#";
	protected static final String SubstitutionViewClientPackage="####PViewClient#";
	protected static final String SubstitutionPersistencePackage="####PPersistence#";
	protected static final String SubstitutionModelVisitorPackage="####PModelVisitor#";
    protected static final String SubstitutionCommonPackage="####PCommon#";	

	//start and end markers of the menu and wizard section
	protected static final String MenuAndWizardSectionStart = "/* Menu and wizard section start */";

	/**
	 * Start and end markers are complete Java block comments, so they stay inert when left in
	 * generated Java source.
	 */
	protected static final String MenuAndWizardSectionEnd = "/* Menu and wizard section end */";
	
	public static final String ScriptName = "SCRIPT";
	public static final String ScriptPackagesOnlyName ="PACKAGES";
	public static final String DeleteScriptName = "CLEAR";
	public static final String DeleteScriptTablesOnlyName = "CLEARTABLES";
	public static final String DeleteScriptPackagesOnlyName = "CLEARPACKAGES";

	protected static final String ManyServicesName = "ManyServices";
	
	protected static final NameStructure ClassFacadeName = new NameStructure("ClassFacade");
	
	protected static final NameStructure ObjectFacadeName = new NameStructure("ObjectFacade");
	
	protected static final String EclipseProjectName = ".project";
	
	/**
	 * Java line comments: anything printed after either marker on the same line would also become
	 * comment, so each needs its own line.
	 */
	protected static final String TestSupportPathStartComment = "//Manual path start";
	protected static final String TestSupportPathEndComment = "//Manual path end";

	protected static final String ProjectName = "Project";
	
	public static final String ListSchemaFileName = "List";
	
	protected static final NameStructure SearchListSuffix = new NameStructure("SearchList");

	protected static final String ListProxiSchemaFileName = "ListProxi";
	protected static final String MapProxiSchemaFileName = "MapProxi";
	protected static final String MapProxiTransientSchemaFileName = "MapProxiTransient";
	protected static final String TransientListProxiSchemaFileName = "TransientListProxi";;

	protected static final String ListEntryProxiName = "XXXXXListEntryProxi";

	protected static final String PersistentListEntryProxiName = "XXXXXPersistentListEntryProxi";
	
	/**
	 * Qualified names kept as NameStructure values, with the package prefix inside the name text.
	 */
	public static final NameStructure PersistentRootClassNameQualified = new NameStructure("persistence.PersistentRoot");
	
	protected static final String AssociationWrapperName = "XXXXXAssociationWrapper";
	protected static final String WrapperSuffix = "Wrapper";
	
	protected static final String RemoteServerName = "RemoteServer";
	protected static final String RemotePrefix = "Remote";
	
	public static final String SearchListRootNameQualified = "persistence.SearchListRoot";

	public static final NameStructure ModelExceptionNameQualified = new NameStructure("view.ModelException");
	/**
	 * Built from InfrastructureClassNames, so this name follows that constant: "persistence." plus
	 * its value.
	 */
	public static final NameStructure PersistenceErrorNameQualified = new NameStructure("persistence."+InfrastructureClassNames.PersistenceErrorName);
	public static final NameStructure ConnectionMasterAsGWTServerName = new NameStructure("ConnectionMasterAsGWTServer");
	public static final NameStructure UserExceptionName = new NameStructure("UserException");
	public static final NameStructure ErrorDisplayName = new NameStructure("ErrorDisplay");
	public static final NameStructure ErrorDisplayMessageFieldName = new NameStructure("message");

	protected static final String GetConnectionHandlerName = "getTheConnectionHandler";
	
	protected static final String TheConnectionHandlerName = "con";
	
	protected static final String TheSchemaName = "schemaName";
	
	/**
	 * The extensions include their leading dot so they append directly to a base name, e.g.
	 * ListSchemaFileName plus SchemaExtension gives "List.sql".
	 */
	public static final String SchemaExtension = ".sql";
	
	protected static final String PackageExtension = ".pks";
	
	protected static final String PackageBodyExtension = ".pkb";

	public static final String TriggerExtension = ".trg";
	
	protected static final String TextExtension = ".txt";
	
	protected static final String GWTInfix = ".GWT";


	public static final String JavaExtension = ".java";
		
	protected static final String ProjectExtension = ".jpx";
	
 	/**
 	 * Package-private suffixes; the number-representation helpers below append them and the
 	 * recreate helpers cut at them.
 	 */
 	static final NameStructure ClassNumberExtension = new NameStructure("_CN");
    static final NameStructure AttributeNumberExtension = new NameStructure("_AN");

    /**
     * Ends in ": " so the offending name can be appended directly.
     */
    public static final String PatternNameDuplicateText = "Name of this element is reserved for patterns: ";

 	public static final NameStructure PackageSeparatorSymbol = new NameStructure(".");
 	
    /**
     * Java expressions rather than values: each evaluates to the current moment when the generated
     * code runs, not at generation time.
     */
    public static final String DefaultDate = "new java.sql.Date(System.currentTimeMillis())";
    
    public static final String DefaultTimeStamp = "new java.sql.Timestamp(System.currentTimeMillis())";
    
    public static final String OperationEventsSuffix = "Mssgs";
    
    public static final String OperationEventSuffix = "Mssg";

    public static final String GenericClientViewName = "XXXXXClient";
    
 	public static final String AbstractWizardSourceName = "WizardSource";

 	public static final String GenericWizardName = "XXXXXWizard";

 	private static final String WizardSuffix = "Wizard";
 	
	public static String generateWizardName(model.SystemType type, model.operation.Operation operation){
		String operationName = JavaTypesGenerator.generateEventName(type, operation, false);
		// Upper-cases only the first character and appends WizardSuffix, e.g. event name
		// createOrder gives CreateOrderWizard; an empty event name makes substring(0,1) throw
		// StringIndexOutOfBoundsException.
		return operationName.substring(0,1).toUpperCase()+operationName.substring(1,operationName.length())+WizardSuffix;
	}
	
	public static final String WebServerName = "org.apache.xmlrpc.WebServer";


    public static String generateStandardCycleThrow(model.Hierarchy hierarchy) {
		// The returned throw statement has no trailing semicolon; its message embeds the
		// hierarchy's view name as "Cycle in <view name> detected!".
		return "throw new "+PackageStructureConstants.getCompleteCycleExceptionName()+"(\"Cycle in "+ hierarchy.getName()
				.getViewName() + " detected!\")";
	}

    public static String generateRegularExpressionDefaultCall(model.StringTypeRestriction restriction){
   	 // Builds a static member access on the regular-expression manager, named after the
   	 // restriction via firstToLowerCase, followed by a getDefault() call.
   	 return PackageStructureConstants.getCompleteRegularExpressionManagerName()+"."+restriction.getName().firstToLowerCase()+".getDefault()";
    }

    public static final String CryptoAddOnStart = "/*BEGIN crypto */";
    public static final String CryptoAddOnEnd = "/*END crypto */";

    public static final String SortMethodTemplateFileName ="sortMethodTemplate";
    
    public static final String ClientProjectNameSuffix = "SwingClient";
    
    public static final String CommonProjectNameSuffix = "Common";
    
   
    public static final String MainProjectNameSuffix = "TestMain";
    
    public static final String HierarchySupportPackageTemplateName = "HierarchySupportPackage";
    
    public static final String HierarchySupportPackageBodyTemplateName = "HierarchySupportPackageBody";
    
    public static final String ConfirmDialogQuestionMarkName = "ConfirmQuestionMark";

    public static final NameStructure StandardGenericExceptionName = new NameStructure("E");
    
    public static final NameStructure StandardGenericResultName = new NameStructure("R");
    
    private static final String MappingInformationFileExtension=".map";
  
    /**
     * File name is the field's mapping object class name plus ".map".
     */
    public static String generateMappingInformationFileName(model.Field field){
    	return ModelConstants.getMappingObjectClassName(field)+MappingInformationFileExtension;
    }


    public final static String WithStaticOperationsConstantName = "WithStaticOperations";
    
    public final static String CreateProxiInformationOperationName = "createProxiInformation";
    
    public final static NameStructure PrivateInverseFieldSuffix = new NameStructure("PrivateInverse");
    
    public final static String RuntimeExceptionName = "RuntimeException";
    
    public final static String HasTransientFieldsSignature="public boolean hasTransientFields()";

    public final static String DuplicatViewNameMessage = "Name clash for view name: ";

    
    /**
     * Private, so the class is used only through its static members.
     */
    private GeneratorConstants() {/* empty because of helper class */
    }
    

	/**
	 * Cuts at the first occurrence of the class-number suffix text: with suffix _CN, "Person_CN"
	 * gives "Person", "A_CNB_CN" gives "A" because indexOf finds the earliest match, and text
	 * without the suffix comes back unchanged.
	 */
	public static String recreateTypeNameFromRep(String typeRep) {
		int suffixIndex = typeRep.indexOf(ClassNumberExtension.getLongName());
		if (suffixIndex >= 0) {
			return typeRep.substring(0, suffixIndex);
		} else {
			return typeRep;
		}
	}

	/**
	 * Counterpart of recreateTypeNameFromRep: appends the class-number suffix to the type name.
	 */
	public static NameStructure generateNumberRepForType(NameStructure typeName) {
		return typeName.concat(ClassNumberExtension);
	}

	/**
	 * Same cut rule with the attribute-number suffix: with suffix _AN, "age_AN" gives "age".
	 */
	public static String recreateAttributeNameFromRep(String attributeRep) {
		int suffixIndex = attributeRep.indexOf(AttributeNumberExtension.getLongName());
		if (suffixIndex >= 0) {
			return attributeRep.substring(0, suffixIndex);
		} else {
			return attributeRep;
		}
	}

	public static NameStructure generateNumberRepForAttribute(
			NameStructure typeName) {
		return typeName.concat(AttributeNumberExtension);
	}
	
    /**
     * Mode 3 returns only the class's long name; any other value returns package plus "." plus
     * class name, with the package computed for persistence only when the mode is 1, so mode 2
     * gives the non-persistence package.
     */
    public static String calculateQualifiedName(model.Class clss, int server1client2gwt3) {
    	boolean forPersistence = server1client2gwt3==1;
    	if (server1client2gwt3 == 3) {//GWT
    		return clss.getName().getLongName();    	
    	} else {
    		return PackageStructureConstants.calculateCompletePackageName(clss, forPersistence)+"."+clss.getName();
    	}
    }
    
    public static String generateStringSwitchName(model.Type type) {
        // Example: type Person gives "PersonSWITCHByName"; using the suffix declared just below
        // the method is legal in Java.
        return type.getName() + StringFactorySwitchSuffix;
    }
    private final static String StringFactorySwitchSuffix = "SWITCHByName";
    
    
    public static String generateSwitchParameterHandler(model.Type current) {
        return "handle" + current.getName();
    }
    public static NameStructure generateStringSwitchParameterType(model.Type tpe) {
        // Appends the NameStructure suffix "SwitchPARAMETER" to the type's name.
        return tpe.getName().concat(StringSwitchParameterSuffix);
    }
    private final static NameStructure StringSwitchParameterSuffix = new NameStructure("SwitchPARAMETER");
    
    public static final String ProvideTypeForNameOperationName = "createObjectBySubTypeNameFor";
    public static String generateStringFactoryName(NameStructure name){
        // Prefixes the operation name directly, e.g. name Person gives
        // "createObjectBySubTypeNameForPerson".
        return ProvideTypeForNameOperationName +name;
    }
    
    public static final String ClientNamesGetTheObjectStaticOpName = "getTheClientNames";
    public static final String ClientNamesGetTypeNameOpName = "getTypeName";
    public static final String ClientNamesGetAttributeNameOpName = "getAttributeName";
    public static final String ClientNamesGetOperationNameOpName = "getOperationName";
    public static final String ClientNamesGetParameterNameOpName = "getParameterName";
    public static final String DevaluateBlanksInRegExpManOpname = "devaluateBlanks";
    public static NameStructure generatePathParameterName(model.expression.AttributeSelection step){
    	// Parameter name for one path step: the selected attribute's name via firstToLowerCase.
    	return step.getName().firstToLowerCase();
    }

    // GWT things
    
    public static final String GWTDeDirectory = "de";
    
    public static final String GWTFHDWDirectory = "fhdw";
    
    public static final String GWTClientDirectoryName = "client";
    
    public static final String GWTSharedDirectoryName = "shared";
    
    public static final String GWTServerDirectoryName = "server";
    
    public static final String Gwt2GojaServiceAsyncName = "Gwt2GojaServiceAsync";

    public static final String Gwt2GojaServiceName = "Gwt2GojaService";
    
    public static final String Gwt2GojaServiceImplName = "Gwt2GojaServiceImpl";
    
    public static final String AsyncInvoker2Name = "AsyncInvoker2";

    public static final String AsyncInvokerName = "AsyncInvoker";
    
    public static String getAsyncSystemInvokerNameQualified(NameStructure name) {
        // Gives the view-client package plus the invoker name: "de.fhdw.<model
        // name>.client.viewClient.AsyncSystemInvoker".
        return getGwtViewClientPackageName(name)+"."+AsyncSystemInvokerName;
    }
    public static final String AsyncSystemInvokerName = "AsyncSystemInvoker";

    public static String getAsyncSystemSuccessInvokerNameQualified(NameStructure name) {
        return getGwtViewClientPackageName(name)+"."+AsyncSystemSuccessInvokerName;
    }

    public static final String AsyncSystemSuccessInvokerName = "AsyncSystemSuccessInvoker";
    
    public static final String AsyncExecuteInvokerName = "AsyncExecuteInvoker";
    
    public static final String AsyncForkInvokerName = "AsyncForkInvoker";
    
    public static final String AsyncVoidInvokerName = "AsyncVoidInvoker";
    
    public static final String AsyncAdderName = "AsyncAdder";
    
    public static final String AsyncSuccessAdderName = "AsyncSuccessAdder";
    
    public static final String AsyncWrapperProvider = "AsyncWrapperProvider";
    
    public static final String AsyncSuccessWrapperProvider = "AsyncSuccessWrapperProvider";
    
    public static final String JavaPackageDeclarationEndSymbol = ";";
    
    /**
     * Root of every client-side GWT package: "de.fhdw." + model name + ".client"; package-private,
     * while the shared and server variants are public.
     */
    static String getGwtClientPackage(NameStructure name) {
        return "de.fhdw."+ name + "." + GWTClientDirectoryName;
    }

    public static String getGwtSharedPackage(NameStructure name) {
        return "de.fhdw."+ name + "." + GWTSharedDirectoryName;
    }
    
    public static String getGwtServerPackage(NameStructure name) {
        return "de.fhdw."+ name + "." + GWTServerDirectoryName;
    }
    
    public static String getGwtViewViewPackageName(NameStructure name) {
        return getGwtClientPackage(name) +"."+"view";
    }

    public static String getGwtViewVisitorPackageName(NameStructure name) {
        // Example: "de.fhdw.<model name>.client.view.visitor".
        return getGwtClientPackage(name) +"."+"view"+"."+"visitor";
    }

    public static String getGwtViewClientPackageName(NameStructure name) {
        return getGwtClientPackage(name)+"."+"viewClient";
    }

    public static String getGwtViewObjectsPackageName(NameStructure name) {
        return getGwtClientPackage(name) +"."+"view"+"."+"objects";
    }

    public static String calculateQualifiedGWTTypeName(model.Class clss, NameStructure modelName) {
    	// GWT type name inside the objects package: "de.fhdw.<model
    	// name>.client.view.objects.<class long name>".
    	return getGwtViewObjectsPackageName(modelName)+"."+clss.getName().getLongName();
    }
    public static String getAbstractViewRootClassNameQualified() {
 	   // Fixed path that does not depend on any model name.
 	   return "view.objects.AbstractViewRoot";
    }

    public static final String JavaPackageSymbol = "package";
    /**
     * Leading space so it can be appended right after preceding text.
     */
    public static final String SuppressRawTypes = " @SuppressWarnings(\"rawtypes\")";
    public static final String ConnectionMasterManagerName = "ConnectionMasterManager";
    public static final String GeneralObjectClassName = "GeneralObject";
    public static final String HashMapTransportClassName = "HashMapTransport";
    public static final String VectorTransportClassName = "VectorTransport";
    public static final String IntegerTransportClassName = "IntegerTransport";
    public static final String StringTransportClassName = "StringTransport";
    public static final String BooleanTransportClassName = "BooleanTransport";
    public static final String DateTransportClassName = "DateTransport";
    public static final String TransportObjectClassName = "TransportObject";
    public static final String TreeLazyName = "TreeLazy";
    public static final String TreeElementName = "TreeElement";
    public static final String TreeItemGojaName = "TreeItemGoja";
    public static final String TreeItemLazyName = "TreeItemLazy";
    public static final String MenuBarGojaName = "MenuBarGoja";
    public static final String ConfirmWizardName = "ConfirmWizard";
    public static final String MigrationFileName = "Migration";
    public static final String MigrationUndoFileName = "MigrationUndo";
    /**
     * Complete method text with embedded newline and tabs, ending in a newline, ready to place in
     * a class body.
     */
    public static final String LeafViewInWrapperText = "public boolean isLeaf() {\n\t\treturn true;\n\t}\n";

    protected static final String RegExprSelectionPanelName = "RegExprSelectionPanel";
    protected static final String RegExprForExternalNamesSelectionPanel = "RegExprForExternalNamesSelectionPanel";

    
}
