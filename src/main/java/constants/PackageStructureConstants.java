/*
 * Keeps a package prefix path, a model name and an optional GWT model name as static state, and
 * builds from them the qualified package and class names that generated code uses. The setters
 * must run before any getter, because every qualified getter reads that state afresh through
 * getPackagePrefixPathWithModelNameWithSeparator and prepends its "prefix.modelName." result to a
 * relative subpackage constant such as "model" or "view.objects". When the prefix is empty, the
 * model name is dropped as well and the relative name is returned alone. Methods taking an int
 * pick the GWT packages from GeneratorConstants only for the value 3; the NameStructure builders
 * wrap the same strings.
 */
package constants;

import java.util.Iterator;
import java.util.LinkedList;

import model.NameStructure;
import model.SystemType;

import selbeRex.GeneratorConstants;
import selbeRex.JavaTypesGenerator;

/**
 * Defines all package constants for generated Code
 */
public class PackageStructureConstants {

	/**
	 * Used both to join steps when building names and to split the prefix in
	 * iteratorOnPrefixDirectoryList, where its length sets how far the scan advances past each
	 * match.
	 */
	public final static String PackageStepSeparator = ".";

	public final static String DefaultPackagePrefix = "example.codegen";

	/**
	 * Private, so the class cannot be instantiated; all of its state and behaviour is static.
	 */
	private PackageStructureConstants(){

	}
	
	/**
	 * Null until setModelName or setPackagePrefix runs; it is appended after the prefix as the
	 * last package step.
	 */
	private static String modelName = null;
	/**
	 * Prefix for package declaration (package &lt;packagePrefixPath&gt;.&lt;modelName&gt;;)<br>
	 * NOTE: Do <em>NOT</em> Use directly (for reading)! use the static methods
	 * getPackagePrefixPath()
	 * getPackagePrefixPathWithModelNameWithSeparator()
	 * getPackagePrefixPathWithLastStepModelName()
	 * getDefaultPackagePackageDeclaration() 
	 */
	private static String packagePrefixPath = ""; 
	
	/**
	 * Sets the Package Prefix used for the package declaration.<br>
	 * See also <code>static void setPackagePrefix(String packagePrefix, String modelName)</code>.
	 * @param packagePrefixPath package prefix (may be stepwise)<br>
	 */
	public static void setPackagePrefixPath(final String packagePrefixPath){
		// Stored as given, with no checks, in static state that every later getter in the class
		// reads.
		PackageStructureConstants.packagePrefixPath = packagePrefixPath;
	}
	/**
	 * Sets the Model Name, by which this Plugin is used to generate the Package declarations.<br>
	 * See also <code>static void setPackagePrefix(String packagePrefix, String modelName)</code>.
	 * @param modelName model name<br>
	 */
	public static void setModelName(String modelName) {
		PackageStructureConstants.modelName = modelName;
	}
	/** 
	 * Sets the package Prefix Path and the Model Name, by which this Plugin is used
	 * to generate the Package declarations: <br>
	 * &lt;packagePrefixPath&gt;.&lt;modelName&gt;;
	 * 
	 * @param packagePrefixPath package prefix (may be stepwise)<br>
	 * @param modelName model name<br>
	 */
	// Packages
	public static void setPackagePrefix(final String packagePrefixPath, final String modelName){
		// Both values only get assigned here, so their order does not matter; what matters is that
		// this runs before any qualified name is built.
		setPackagePrefixPath(packagePrefixPath);
		setModelName(modelName);
	}
	
	/**
	 * Gets package Prefix for package declaration (package &lt;packagePrefixPath&gt;.&lt;modelName&gt;;)<br>
	 * <em>Never</em> returns null (at least "")
	 * @return Package Prefix Path
	 */
	static String getPackagePrefixPath(){
		// Turns a null prefix into "", so that callers such as the step iterator can call indexOf
		// and substring on the result.
		return packagePrefixPath == null ? "" : packagePrefixPath;
	}
	/**
	 * Gets the <em>modelName</em> with package Prefix<br><br>
	 * Syntax: <code>&lt;packagePrefixPath&gt;.&lt;modelName&gt;.</code><br><br>
	 * Is used by all extension methods ( :-) ) of this class<br>
	 * If no package prefix is set: the empty string ""
	 * @return <em>packagePrefixPath.lastStepModelName.</em>
	 */
	static String getPackagePrefixPathWithModelNameWithSeparator(){
		// With prefix "example.codegen" and model "shop" this gives "example.codegen.shop.", so
		// getModelPackageNameQualified yields "example.codegen.shop.model"; with an empty prefix
		// it gives "" and the same call yields just "model".
		return packagePrefixPath.equals("") ? "" : getPackagePrefixPathWithLastStepModelName() + PackageStepSeparator;
	}

	/**
	 * Gets the package Prefix with the Model Name:<br>
	 * Syntax: <code>&lt;packagePrefixPath&gt;.&lt;modelName&gt;</code><br>
	 * If no package prefix is set: the empty string ""
	 * @return <em>packagePrefixPath.modelName</em>
	 */
	static String getPackagePrefixPathWithLastStepModelName(){
		// An empty prefix suppresses the model name too: prefix "" with model "shop" gives "", not
		// "shop".
		return packagePrefixPath.equals("") ? "" : packagePrefixPath + PackageStepSeparator + modelName;
	}

	/**
	 * Gets a Iterator of the single "Steps" pointing to the PackagePrefixPathWithModelName<br>
	 * E.g.:<br>
	 * for prefix a.b.c: [a, b, c, modelName]<br>
	 * @return an Iterator over the Place of the PackagePrefixPathWithModelName<br>
	 */
	public static Iterator<String> iteratorOnPrefixDirectoryList(){
		// Splits the prefix at each separator: for "a.b.c" the first match is at 1, giving "a";
		// the scan restarts at 2 and matches at 3, giving "b"; it restarts at 4 and finds none, so
		// the loop ends and "c" is added after it.
		LinkedList<String> result = new LinkedList<>();
		 String current;
		 int currentStartPosition = 0;
		 int currentEndPosition = getPackagePrefixPath().indexOf(PackageStepSeparator);
		 // indexOf returns -1 once no separator is left, which ends the loop; a prefix without
		 // dots skips the loop entirely.
		 while(currentEndPosition > 0){
			 // Get the current step (the whole step)
			 current = getPackagePrefixPath().substring(currentStartPosition, currentEndPosition).trim();
			 // Steps found inside the loop are trimmed before being added; the final step added
			 // after the loop is taken as it stands.
			 result.add(current);
			 currentStartPosition = currentEndPosition + PackageStepSeparator.length();
			 currentEndPosition = getPackagePrefixPath().indexOf(PackageStepSeparator ,currentStartPosition);
		 }
		 
		 // Append the last step (no further separator found)
		 result.add(getPackagePrefixPath().substring(currentStartPosition, getPackagePrefixPath().length()));
		 // The model name always becomes the last step, so an empty prefix yields the two entries
		 // "" and the model name.
		 result.add(modelName);
		 
		// The list is built anew on each call, so later changes to the prefix do not alter an
		// iterator that was already handed out.
		return result.iterator();
	}

	// Packages (extensions)
	public static final String CommonPackageName = "common";	
	public static final String getCommonPackageNameQualified(){
		return getPackagePrefixPathWithModelNameWithSeparator() + CommonPackageName;
	}	
	
	private final static String ModelPackageName = "model";
	public static final String getModelPackageNameQualified(){
		return getPackagePrefixPathWithModelNameWithSeparator() + ModelPackageName;
	}
	
	public static final String getModelPackageName(){
		return ModelPackageName;
	}
	public final static String MetaSubPackageName = "meta";
	/**
	 * Holds the relative "model.meta"; only the qualified getter below adds the prefix and model
	 * name.
	 */
	private final static String ModelMetaPackageName = ModelPackageName + PackageStepSeparator + MetaSubPackageName;
	
	public static final String getModelMetaPackageName(){
		return ModelMetaPackageName;
	}
	
	public static final String getModelMetaPackageNameQualified(){
		return getPackagePrefixPathWithModelNameWithSeparator() + ModelMetaPackageName;
	}

	public final static String VisitorSubPackageName = "visitor";
	public static final String ModelVisitorPackageName = ModelPackageName + PackageStepSeparator + VisitorSubPackageName;
	public static final String getModelVisitorPackageNameQualified(){
		return getPackagePrefixPathWithModelNameWithSeparator() + ModelVisitorPackageName;
	}
	
	public static final String ModelServerPackageName = "modelServer";	
	public static final String getModelServerPackageNameQualified(){		
		return getPackagePrefixPathWithModelNameWithSeparator() + ModelServerPackageName;		
	}

	public static final String PersistencePackageName = "persistence";	
	public static final String getPersistencePackageNameQualified(){
		return getPackagePrefixPathWithModelNameWithSeparator() + PersistencePackageName;
	}	
	public static final String TestPackageName = "test";	
	public static final String getTestPackageNameQualified(){
		return getPackagePrefixPathWithModelNameWithSeparator() + TestPackageName;
	}

	// Packages (extensions)
	public static final String ViewPackageName = "view";	
	public static final String getViewPackageNameQualified(){
		return getPackagePrefixPathWithModelNameWithSeparator() + ViewPackageName;	
	}
	
	public final static String ViewObjectsSubPackageName = "objects";
	/**
	 * Relative "view.objects"; calculateCompletePackageName uses it for non-exception view
	 * classes.
	 */
	public final static String ViewObjectsPackageName = ViewPackageName + PackageStepSeparator + ViewObjectsSubPackageName;
	public static final String getViewObjectsPackageNameQualified(){
		return getPackagePrefixPathWithModelNameWithSeparator() + ViewObjectsPackageName;	
	}
	
	public static final String ViewClientPackageName = "viewClient";	
	public static final String getViewClientPackageNameQualified(){
		return getPackagePrefixPathWithModelNameWithSeparator() + ViewClientPackageName;	
	}
	
	/**
	 * A directory name, but it is qualified with dots in the same way as the packages.
	 */
	public static final String ViewResourceDirectoryName = "viewResources";
	public static final String getViewResourceDirectoryNameQualified(){
		return getPackagePrefixPathWithModelNameWithSeparator() + ViewResourceDirectoryName;
	}
	
	public final static String ViewVisitorPackageName = ViewPackageName + PackageStepSeparator + VisitorSubPackageName;
	public static final String getViewVisitorPackageNameQualified(){
		return getPackagePrefixPathWithModelNameWithSeparator() + ViewVisitorPackageName;
	}

	public static String getVisitorPackage(final boolean viewOrModel){
		// true selects the model visitor package "model.visitor" and false the view one
		// "view.visitor"; neither result carries the prefix.
		return (viewOrModel) ? ModelVisitorPackageName : ViewVisitorPackageName; 
	}
	public static String getVisitorPackageQualified(final boolean viewOrModel){
		return (viewOrModel) ? getModelVisitorPackageNameQualified() : getViewVisitorPackageNameQualified(); 
	}
	
	/**
	 * Gets the package declaration
	 * <code>package &lt;packagePrefixPath&gt;.&lt;modelName&gt;;</code><br>
	 * or the empty string if no package prefix is stored.
	 * @return Default-Package declaration
	 */
	public static String getDefaultPackagePackageDeclaration(){
		// Without a prefix, generated files get no package line at all and so land in the default
		// package.
		if(getPackagePrefixPathWithLastStepModelName().equals("")) return "";
		return "package " + getPackagePrefixPathWithLastStepModelName() + SymbolConstants.Semicolon;
	}

	/**
	 * true means the model side; on the view side, exception classes go directly into the view
	 * package and every other class goes into view.objects.
	 */
	public static String calculateCompletePackageName(final model.Class clss, final boolean modelOrView){
		String result = null;
		
		if(modelOrView){
			result = calculateModelPackageName(clss);
		}else{
			if(clss.isException()){
				result = getViewPackageNameQualified();
			}else{
				result = getViewObjectsPackageNameQualified();						
			}
		}
		return result;
	}
	
	/**
	 * Calculates the model package of the class, including the meta subpackage
	 * and the package of the class's part, if any.
	 */
	public static String calculateModelPackageName(final model.Class clss){
		// For a class in the transaction or meta system whose part is named "orders", this gives
		// "<prefix>.<model>.model.meta.orders": meta is inserted first and the part name is
		// appended last.
		String result = getModelPackageNameQualified();

		if(clss.belongsToTransactionOrMetaSystem()){
			result = result + PackageStepSeparator + PackageStructureConstants.MetaSubPackageName;
		}
		if(clss.getPart() != null){
			result = result + PackageStructureConstants.PackageStepSeparator + clss.getPart().getName();
		}
		return result;
	}
	public static String getCompleteUserExceptionName(final boolean modelOrView){
		// The user exception name from GeneratorConstants is placed in the model package for true
		// and in the view package for false.
		final String packageName = (modelOrView) ? getModelPackageNameQualified() : getViewPackageNameQualified();
		
		return packageName + PackageStepSeparator + GeneratorConstants.UserExceptionName;	
	}
	
	public static final String getRPCConstantsAndServicesNameQualified(NameStructure modelName, final int server1client2gwt3){
		// Only 3 counts as GWT; 1, 2 and any other value all fall back to the common package.
		final boolean gwt = server1client2gwt3 == 3; 
		
		return (gwt ? GeneratorConstants.getGwtSharedPackage(modelName) :  getCommonPackageNameQualified()) + PackageStepSeparator + "RPCConstantsAndServices"; 
	}
	
	public static final String getProxiInformationNameQualified(NameStructure modelName, final int server1client2gwt3){
		final boolean gwt = server1client2gwt3 == 3; 
		
		return (gwt ? GeneratorConstants.getGwtSharedPackage(modelName) :  getCommonPackageNameQualified()) + PackageStepSeparator + "ProxiInformation"; 
	}	
	
	public static final String getFractionClassNameQualified(NameStructure modelName, final int server1client2gwt3){
		final boolean gwt = server1client2gwt3 == 3; 
		
		// The non-GWT branch delegates to getCompleteJavaFraction, so while gwtModelName is set,
		// even a call with 1 resolves to that model's GWT shared Fraction; that inner call passes
		// 3, which ends the delegation after one step.
		return gwt ? GeneratorConstants.getGwtSharedPackage(modelName) + PackageStepSeparator + "Fraction" : getCompleteJavaFraction().toString(); 
	}
	
	/** The model whose GWT classes the generator writes at the moment, else null: their Fraction is the GWT client's. */
	private static NameStructure gwtModelName = null;

	/**
	 * Set while the GWT classes of one model are being written, and set back to null afterwards,
	 * as the field comment describes; Fraction lookups change while it is set.
	 */
	public static void setGwtModelName(final NameStructure gwtModelName){
		PackageStructureConstants.gwtModelName = gwtModelName;
	}

	public static final NameStructure getCompleteJavaFraction(){
		// Builds a new NameStructure on each call; when no GWT model is set it is common.Fraction
		// under the prefix.
		return new NameStructure(gwtModelName != null ? getFractionClassNameQualified(gwtModelName, 3) :
				getCommonPackageNameQualified() + PackageStepSeparator + "Fraction"
				); 
	}
	
	public static final String getViewProxiClassNameQualified(NameStructure modelName, final int server1client2gwt3){
		final boolean gwt = server1client2gwt3 == 3; 
		
		// In GWT mode the view proxy lives in that model's GWT view objects package instead of
		// view.objects under the prefix.
		return (gwt ? GeneratorConstants.getGwtViewObjectsPackageName(modelName) : getViewObjectsPackageNameQualified()) + PackageStepSeparator + "ViewProxi"; 
	}
	public static final String getViewRootClassNameQualified(NameStructure modelName, final int server1client2gwt3){
		final boolean gwt = server1client2gwt3 == 3; 
		
		return (gwt ? GeneratorConstants.getGwtViewObjectsPackageName(modelName) : getViewObjectsPackageNameQualified()) + PackageStepSeparator + InfrastructureClassNames.ViewRootClassName; 
	}	

	public static final String getViewObjectClassNameQualified(NameStructure modelName, final int server1client2gwt3){
		final boolean gwt = server1client2gwt3 == 3; 
		
		return (gwt ? GeneratorConstants.getGwtViewObjectsPackageName(modelName) : getViewObjectsPackageNameQualified()) + PackageStepSeparator + "ViewObject"; 
	}	

	public static final NameStructure getCompleteSubjectClassName(){
		// Subject class and interface both sit directly in the model package.
		return new NameStructure(getModelPackageNameQualified() + PackageStepSeparator + InfrastructureClassNames.SubjectClassName); 
	}

	public static final NameStructure getCompleteSubjectInterfaceName(){
		return new NameStructure(getModelPackageNameQualified() + PackageStepSeparator + InfrastructureClassNames.SubjectInterfaceName); 
	}

	public static final NameStructure getCompleteEventInterfaceName(){
		// The event interface sits in model.meta under the fixed name "Mssgs".
		return new NameStructure(getModelMetaPackageNameQualified() + PackageStepSeparator + "Mssgs"); 
	}
	
	/**
	 * This produces "<prefix>.<model>.persistence.<aggregate name>" with "Exception" appended when
	 * withException is true, followed by type arguments: the abstract name of systemType, then the
	 * standard result name, then the standard exception name only when withException is true.
	 */
	public static NameStructure generateCompleteAggregateInterfaceName(final SystemType systemType, final boolean withException){
		return new NameStructure(getPersistencePackageNameQualified() + PackageStepSeparator 
				 + InfrastructureClassNames.AggregateInterfaceName + (withException ? "Exception" : "") + "<"
				 + JavaTypesGenerator.generateAbstractName(systemType, true, false) 
				 + "," + GeneratorConstants.StandardGenericResultName
				 + ((withException) ? ("," + GeneratorConstants.StandardGenericExceptionName) : "") + ">"
				 );
	}
	
	/**
	 * Unlike the aggregate variant, this writes the exception type parameter as a literal "E" and
	 * has no result parameter.
	 */
	public static NameStructure generateCompleteProcedureInterfaceName(final SystemType systemType, final boolean withException){
		return new NameStructure(getPersistencePackageNameQualified() + PackageStepSeparator 
				 + InfrastructureClassNames.ProcedureInterfaceName + (withException ? "Exception" : "") + "<"
				 + JavaTypesGenerator.generateAbstractName(systemType, true, false) 
				 + ((withException) ? ",E" : "") + ">"
				 );
	}

	/**
	 * Built the same way as the procedure interface name, including the literal "E" as its
	 * exception parameter.
	 */
	public static NameStructure generateCompletePredicateInterfaceName(final SystemType systemType, final boolean withException){
		return new NameStructure(getPersistencePackageNameQualified() + PackageStepSeparator 
				 + InfrastructureClassNames.PredicateInterfaceName + (withException ? "Exception" : "") + "<"
				 + JavaTypesGenerator.generateAbstractName(systemType, true, false) 
				 + ((withException) ? ",E" : "") + ">"
				 );
	}

	public static final NameStructure getPersistenceExceptionNameQualified(){
		return new NameStructure(getPersistencePackageNameQualified() + PackageStepSeparator + InfrastructureClassNames.PersistenceExceptionName); 
	}

	public static final NameStructure getCompleteRestrictionExceptionName(){
		return new NameStructure(getModelPackageNameQualified() + PackageStepSeparator + InfrastructureClassNames.RestrictionExceptionName); 
	}

	public static final NameStructure getCompleteCycleExceptionName(){
		return new NameStructure(getModelPackageNameQualified() + PackageStepSeparator + InfrastructureClassNames.CycleExceptionName); 
	}

	public static final NameStructure getCompleteRegularExpressionManagerName(){
		return new NameStructure(getCommonPackageNameQualified() + PackageStepSeparator + InfrastructureClassNames.RegularExpressionManagerName); 
	}

	public static final NameStructure getCompletePersistenceExceptionRestrictionTunnelName(){
		return new NameStructure(getPersistencePackageNameQualified() + PackageStepSeparator + InfrastructureClassNames.PersistenceExceptionRestrictionTunnelName); 
	}

	public static final NameStructure getCompletePersistenceExceptionCycleTunnelName(){
		return new NameStructure(getPersistencePackageNameQualified() + PackageStepSeparator + InfrastructureClassNames.PersistenceExceptionCycleTunnelName); 
	}

	public static NameStructure getCompleteAbstractPersistentRootInterfaceName(){
		return new NameStructure(getPersistencePackageNameQualified() + PackageStepSeparator + InfrastructureClassNames.AbstractPersistentRootInterfaceName); 
	}

	public static NameStructure getCompletePersistentProxyInterfaceName(){
		// The interface name here is the literal "PersistentProxiInterface" instead of an
		// InfrastructureClassNames constant.
		return new NameStructure(getPersistencePackageNameQualified() + PackageStepSeparator + "PersistentProxiInterface"); 
	}
	public static NameStructure getCompletePersistentListEntryProxiInterfaceName(){
		return new NameStructure(getPersistencePackageNameQualified() + PackageStepSeparator + InfrastructureClassNames.PersistentListEntryProxiInterfaceName); 
	}
	
	// Visitors...
	public static final NameStructure getCompleteUserExceptionToDisplayVisitorName(){
		// The visitor that turns user exceptions into display form is placed in the model package,
		// not in model.visitor.
		return new NameStructure(getModelPackageNameQualified() + PackageStepSeparator + InfrastructureClassNames.UserExceptionToDisplayVisitorName); 
	}
	
	public static final NameStructure getCompleteClientNamesClassName(){
		// The client names class is placed in the viewClient package under the prefix and model
		// name.
		return new NameStructure(getViewClientPackageNameQualified() + PackageStepSeparator + "ClientNames"); 
	}
	
	public static final NameStructure getCompleteFractionNullConstantName(){
		// Refers to the Null member of Fraction in the common package; it does not follow
		// gwtModelName the way getCompleteJavaFraction does.
		return new NameStructure(getCommonPackageNameQualified() + PackageStepSeparator + "Fraction" + ".Null"); 
	}
	
}
