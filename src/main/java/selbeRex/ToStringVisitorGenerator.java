/*
 * Emits the abstract ToString$Visitor class. It extends the persistence standard visitor of the
 * model's Anything type and redeclares as abstract the handle method of each class whose
 * needsToString holds. A concrete subclass must therefore implement those, while all other classes
 * still go to standardHandling.
 */
package selbeRex;

import constants.InfrastructureClassNames;
import constants.PackageStructureConstants;

import java.util.Iterator;

import model.Model;
import model.ModelConstants;
import model.Type;

public class ToStringVisitorGenerator extends Printer{
	private Type anything;
	

	public ToStringVisitorGenerator(Model model){
		anything = (Type)model.getType(ModelConstants.AnythingInterfaceName);
	}

	public  String generate() {
		generateVisitor();
		return result.toString();
	}
	private void generateVisitor(){
		newline();
		append("package "+PackageStructureConstants.getModelVisitorPackageNameQualified()+";");
		newline();
		newline();
		append("import "+PackageStructureConstants.getPersistencePackageNameQualified()+".*;");
		newline();
		newline();
		append("public abstract class ToString$Visitor extends "+JavaTypesGenerator.generateStandardVisitorName( anything ,true));
		append("{");
		pushStandardTabAndNewline();
		newline();
		generateHandleOperations();
		popTab();
		newline();
		append("}");
		newline();
	}
	private void generateHandleOperations() {
		Iterator<Type> classes = anything.iteratorOnAllSubClasses(true, false);
		while(classes.hasNext()){
			// The cast requires every subclass yielded here to be a model.Class; any other Type
			// fails with a ClassCastException.
			model.Class current = (model.Class)classes.next();
			if(current.needsToString())
				generateHandleOperations(current);
		}
	}
  private void generateHandleOperations(Type clss){
	  // The name and parameter type are built with the same helpers as StandardVisitorGenerator's
	  // persistence handle methods, so these declarations override those methods.
	  append("public abstract void "+VisitorGenerator.generateHandleOperationName(clss)+"("+JavaTypesGenerator.generateAbstractName(clss, true,false) + " " +VisitorGenerator.generateParameterName(clss) + ") throws " + InfrastructureClassNames.PersistenceExceptionName + ";");
	  newline();
  }
  
}
