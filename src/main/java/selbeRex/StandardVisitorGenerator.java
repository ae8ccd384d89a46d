/*
 * Emits the Java source of an abstract standard visitor for one model type. The class implements
 * that type's visitor, and each generated handle method forwards its argument to one abstract
 * standardHandling hook, so a subclass can treat all cases alike. The mode number chooses the
 * package names, the imports and the thrown exception. generate() prints the package, the imports,
 * the handle methods and then the hook, in that order.
 */
package selbeRex;

import constants.InfrastructureClassNames;
import constants.PackageStructureConstants;

import java.util.Iterator;

import model.NameStructure;
import model.SystemType;
import model.Type;

public class StandardVisitorGenerator extends Printer{
	private final static String StandardHandlingName = "standardHandling";
	protected Type type;
	protected boolean forPersistence;
	protected boolean client;
	protected boolean gwt;
	protected NameStructure modelName;
	
	public StandardVisitorGenerator(Type type,int server1client2gwt3, NameStructure modelName){
		this.type = type;
		this.modelName = modelName;
		// Only 1, 2 and 3 set a flag. Any other value leaves all three false, which takes the gwt
		// package names in generatePackageDeclaration and generateImports but skips the extra
		// shared-package import.
		this.forPersistence = server1client2gwt3 == 1;
		this.client = server1client2gwt3 == 2;
		this.gwt = server1client2gwt3 == 3;
	}
	protected  String generate() {
	  generateVisitor();
	  return result.toString();
	}
	
	protected void generatePackageDeclaration() {
	  append("package "+(forPersistence?PackageStructureConstants.getModelVisitorPackageNameQualified():client?PackageStructureConstants.getViewVisitorPackageNameQualified():GeneratorConstants.getGwtViewViewPackageName(modelName)+".visitor")+";");
  }
  private void generateImports() {
    append("import " + (forPersistence ? PackageStructureConstants.getPersistencePackageNameQualified() : client ? PackageStructureConstants.getViewPackageNameQualified() : GeneratorConstants.getGwtViewViewPackageName(modelName)) + ".*;");
    if (gwt) {
    	newline();
    	newline();
	    append("import " + GeneratorConstants.getGwtSharedPackage(modelName) + ".*;");
    }
  }

  protected void generateVisitor(){
	  newline();
	  generatePackageDeclaration();
	  newline();
	  newline();
	  generateImports();
	  newline();
	  newline();
	  append("public abstract class "+JavaTypesGenerator.generateStandardVisitorName(type, forPersistence)+" implements "+JavaTypesGenerator.generateVisitorName(type)+" {");
	  pushStandardTabAndNewline();
	  newline();
	  generateHandleOperations();
	  generateStandardHandlingOperation();
	  popTab();
	  newline();
	  append("}");
	  newline();
  }
  protected void generateStandardHandlingOperation(){
	  append("protected abstract void "+StandardHandlingName+"(" + JavaTypesGenerator.generateAbstractName(type, forPersistence, false) +" "+generateParameterName(type)+ ") throws " + (forPersistence ? InfrastructureClassNames.PersistenceExceptionName : "ModelException") + ";");
  }
  
  private void generateHandleOperations() {
	  Iterator<Type> subTypes = type.iteratorOnAllSubClasses(true, true);
	  while(subTypes.hasNext()){
		  Type current = (Type) subTypes.next();
		  // Abstract types get no handle method, and server-only types are kept only for the
		  // persistence variant.
		  if(! current.isAbstract() && (forPersistence || ! current.isServerOnly()))
			  generateOperation(current);
	  }
  }

  protected void generateOperation(Type clss){
	  append("public void "+VisitorGenerator.generateHandleOperationName(clss)+"("+JavaTypesGenerator.generateAbstractName(clss, forPersistence, false) + " " +generateParameterName(clss) + ") throws " + (forPersistence ? InfrastructureClassNames.PersistenceExceptionName : "ModelException") + "{");
	  pushStandardTabAndNewline();
	  // The handle body only forwards to the abstract hook, so its throws clause must match the
	  // hook's; both derive it from forPersistence.
	  append("this."+StandardHandlingName+"(" +generateParameterName(clss) +");");
	  popTab();
	  newline();
	  append("}");
	  newline();
  }

  /**
   * Used by both the hook and each handle method, so their parameter names are built the same way,
   * via firstToLowerCase on the type's name.
   */
  protected NameStructure generateParameterName(SystemType clss) {
  	NameStructure name = clss.getName();
	  return name.firstToLowerCase();
  }
  
}
