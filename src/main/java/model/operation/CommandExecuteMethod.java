/*
 * Emits the command's execute body, which calls the named operation on the receiver field using
 * arguments read from the command's own getters. A many-valued result is added element by element,
 * a single result is passed to the result setter, and a void result is only called. When the
 * operation declares exceptions, the call is wrapped in try, with one catch per exception that
 * stores it in the command's exception field.
 */
package model.operation;

import constants.PackageStructureConstants;

import java.util.Iterator;

import model.ExceptionClass;
import model.ModelConstants;
import model.NameStructure;
import model.TypeReference;
import model.UserTypeReference;

import selbeRex.GetterSetterGenerator;
import selbeRex.JavaTypesGenerator;

public class CommandExecuteMethod extends AbstractMethod {

	private Operation operation;
	
	public CommandExecuteMethod(Operation operation){
		this.operation = operation;
	}
	
	@Override
	public String getMethod() {
		// True only if at least one exception is declared. Otherwise no try is emitted and
		// getCatchBlocks returns an empty string.
		boolean withCatch = this.operation.getThrownExceptions().iterator().hasNext();
		
		String receiver = ModelConstants.ReceiverFieldName + ".";
		
		String call = "this." + receiver + this.operation.getName() + "(" + this.getActualParameters()
			+ ")";
		
		// Left null for single-valued results, because it is only read in the many-valued branch.
		NameStructure ResultType = this.operation.getType().isMany() ? JavaTypesGenerator.generateAbstractName(
			this.operation.getType().getDefinition(), true, false) : null;
		
		String ResultAddition = GetterSetterGenerator.generateGetterName(
			ModelConstants.ResultFieldName) + "()." + Operation.AddOperationName;
		
		
		// Tested regardless of isMany, but ResultAddition is only used in the many-valued branch.
		if (this.operation.getType().getDefinition().isDecorator())
		{
			ResultAddition = ModelConstants.generateAddDecoratorManyName(ModelConstants.ResultFieldName).toString();

		}
		
		
		return (withCatch ? "try" + "{\n\t\t\t" : "") + // SUPPRESS CHECKSTYLE
				
				// generates the statement itself
			
				(this.operation.getType().isMany() ? 
						"for (" + ResultType + " current : " + 
							call + ") this." + ResultAddition + "((" + ResultType + ") current);" :
						
						// not "is many" 
							(this.operation.getType().isVoidTypeReference() ? "" :
								"this." + GetterSetterGenerator.generateSetterName(ModelConstants.ResultFieldName) + "(") + 
							call + (this.operation.getType().isVoidTypeReference() ? "" : ")") + ";\n\t\t"
							)
							
							
				+ 	(withCatch ? "}" : "") + getCatchBlocks();
				
	}
	
	private String getCatchBlocks(){
		String result = "";
		
		Iterator<UserTypeReference> exceptions = this.operation.getThrownExceptions().iterator();
		
		while(exceptions.hasNext()){
			TypeReference current = exceptions.next();
			// The cast requires every declared exception's definition to be an ExceptionClass. Any
			// other definition raises a ClassCastException during generation.
			String packageName = PackageStructureConstants.calculateCompletePackageName((ExceptionClass)current.getDefinition() , true);
			
			result += this.getCatchBlock(packageName + "." + current.getName(false));
		}
		
		return result;
	}
	
	
	private String getCatchBlock(String exceptionName){
		return "\n\t\tcatch" + "(" + exceptionName + " e" + "){\n\t\t\t" +
				"this." + ModelConstants.CommandExceptionName + " = e;\n\t\t" + 
		"}";
			
	}
	
	/**
	 * Each argument reads the command's field through its getter, and many-valued parameters add
	 * .getList(). A decorator many-valued parameter uses the fetch-decorator method instead.
	 * Parameters a and b (many) give "this.<getter a>(), this.<getter b>().getList()".
	 */
	private String getActualParameters(){
		String result = "";
		
		Iterator<Parameter> parameters = this.operation.getParameters().iterator();
		
		while (parameters.hasNext()){
			Parameter current = parameters.next();
			TypeReference currentType = current.getType();
			
			String ParameterGetter =  (GetterSetterGenerator.generateGetterName(current.getName()) + "()" + (currentType.isMany() ? ".getList()" : ""));
			
			if (currentType.getDefinition().isDecorator() && currentType.isMany()){
				ParameterGetter = ModelConstants.generateFetchDecoratorManyName(current.getName()) + "()";	
		
			}
			
			
			result += "this." + ParameterGetter + ", ";
		}
		
		// Drops the trailing ", " from the last argument. An operation with no parameters leaves
		// the empty string untouched.
		if (!result.equals("")) result = result.substring(0, result.length() - 2);
		
		return result;
	}
	
	
}
