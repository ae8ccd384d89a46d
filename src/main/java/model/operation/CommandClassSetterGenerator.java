/*
 * A type-reference visitor that turns an operation's parameters into statements filling the
 * matching fields of the command object. generate stores each parameter in current and then
 * dispatches on its type. Handlers read the parameter's name from current and append text to
 * result. Scalar types add nothing, user and observe-many types add a setter call, many-valued
 * types add a copy loop, and map types stop generation with an Error.
 */
package model.operation;

import java.util.Iterator;

import model.DateTypeReference;
import model.FractionTypeReference;
import model.IntegerTypeReference;
import model.ModelConstants;
import model.NameStructure;
import model.ObserveManyReference;
import model.StringTypeReference;
import model.TextTypeReference;
import model.TimeStampTypeReference;
import model.TypeReferenceVisitor;
import model.UserTypeReference;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceMap;

import selbeRex.GetterSetterGenerator;
import selbeRex.JavaTypesGenerator;

/*
 * Generates assignments for the user-typed parameters 
 * of the current operation to their corresponding fields 
 * in the related command class, e.g.
 * command.setPar1(par1);
 */
class CommandClassSetterGenerator implements TypeReferenceVisitor {
	private Operation operation;
	/**
	 * Set to empty only in the constructor and only appended to afterwards, so a second generate
	 * call on the same instance repeats the earlier text.
	 */
	private String result;
	
	// stores the current parameter under consideration
	private Parameter current;
	
	protected CommandClassSetterGenerator(Operation operation){
		this.operation = operation;
		this.result = "";
	}
	
	protected String generate(){
		Iterator<Parameter> pars = this.operation.getParameters().iterator();
		
		while(pars.hasNext()){
			this.current = pars.next();
			// current must be assigned before accept, because the handlers take the parameter name
			// from current rather than from the reference they receive.
			current.getType().accept(this);
		}
		
		return result;
	}
	
	@Override
	public void handleDateTypeReference(DateTypeReference reference) {
		// nothing to do
	}

	@Override
	public void handleFractionTypeReference(
			FractionTypeReference fractionTypeReference) {
		// nothing to do
	}

	@Override
	public void handleIntegerTypeReference(
			IntegerTypeReference integerTypeReference) {
		// nothing to do
	}

	@Override
	public void handleStringTypeReference(
			StringTypeReference stringTypeReference) {
		// nothing to do
	}
	
	@Override
	public void handleTextTypeReference(TextTypeReference reference) {
		// nothing to do
	}

	@Override
	public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
		// nothing to do
	}
	
	@Override
	public void handleUserTypeReference(UserTypeReference userTypeReference) {
		
		result += "\t\t" + "command." + GetterSetterGenerator.generateSetterName(current.getName()) + 
					"(" + current.getName() + ");\n";
		
	}
	
	
	@Override
	public void handleObserveManyReference(ObserveManyReference reference) {
		// Observe-many parameters therefore get a single setter call, not the element-copy loop
		// used for plain many-valued types.
		this.handleUserTypeReference(reference);	
	}

	@Override
	public void handleUserTypeReferenceMany(
			UserTypeReferenceMany userReferenceTypeMany) {
		// For a parameter items, this declares itemsIterator over items and adds each element to
		// the command's collection for items through its getter. The command's collection is
		// filled element by element rather than replaced.
		NameStructure parameterName = current.getName();
		String iteratorName  = parameterName + "Iterator";
		
		StringBuffer copyEntryString = new StringBuffer();
		copyEntryString.append("\t\tjava.util.Iterator<" + 
			JavaTypesGenerator.generateAbstractName(userReferenceTypeMany.getDefinition(), true,  false) + 
			"> " + iteratorName + " = " + parameterName + ".iterator();\n\t\t"); 
			
		copyEntryString.append("while(" + iteratorName + ".hasNext()){\n\t\t\t");
		
		String decoratorInfix;
		
		// For a decorator element type, the decoratee getter is called on each element, so the
		// command stores the decorated objects instead of the decorators.
		if (userReferenceTypeMany.getDefinition().isDecorator()){
			decoratorInfix = "." + GetterSetterGenerator.generateGetterName(
				ModelConstants.DecorateeFieldName) + "()";	
		}
		else{
			decoratorInfix = "";
		}
		
		copyEntryString.append("command." + GetterSetterGenerator.generateGetterName(
			parameterName) + "().add(");
		copyEntryString.append(iteratorName + ".next()" + decoratorInfix + ");\n\t\t");
		
		copyEntryString.append("}\n");
		
		result += copyEntryString.toString();
	}

	@Override
	public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
		// Map-typed parameters abort generation outright, so no partial text is produced for them.
		throw new Error("Map types are not allowd in operations!");
	}
	
}
