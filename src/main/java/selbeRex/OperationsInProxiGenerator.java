/*
 * Generates server-side proxy methods for every operation of the type's complete interface. Each
 * method's head is followed by a body that casts getTheObject() to the type's abstract name and
 * calls the same operation with the same argument names. Visiting the result type decides whether
 * the call is prefixed with "return ". For system operations the call is wrapped in a try/catch
 * that converts the persistence exception into the persistence error class.
 */
package selbeRex;

import constants.InfrastructureClassNames;

import java.util.Iterator;

import model.DateTypeReference;
import model.FractionTypeReference;
import model.IntegerTypeReference;
import model.ObserveManyReference;
import model.StringTypeReference;
import model.TextTypeReference;
import model.TimeStampTypeReference;
import model.Type;
import model.UserTypeReference;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceMap;
import model.VoidTypeReference;
import model.operation.Operation;
import model.operation.Parameter;

/**
 * OperationsInProxiGenerator is used to generate the operation definitions in Java server-side proxi
 */
public class OperationsInProxiGenerator extends  OperationsGenerator implements ResultTypeReferenceVisitor{
  public OperationsInProxiGenerator(Type type, boolean allParametersFinal){
  	super(type, allParametersFinal);
  }
  protected void generateOperations(){
    this.generateOperations(type.iteratorOnCompleteInterface(false));
  }
  protected void generateOperation(Operation operation){
  	// Both branches emit the same text; the system case is handled inside generateOperationBody.
  	if (operation.isWithoutProxiAndPersistenceException()){
  		//a system operation like abortTransaction():
  		this.generateTheOperation(operation);
  	} else {
      this.generateTheOperation(operation);
  	}
  }
  protected void generateTheOperation(Operation operation){
    this.generateOperationComment(operation);
    super.generateTheOperation(operation);
    this.generateOperationBody(operation);
  }
  protected void generateOperationComment(Operation operation){
    //no comment
  }
  protected void generateOperationBody(Operation operation){
  	// System operations get no persistence exception in their head (see getOperationHead), so the
  	// delegated call's persistence exception must be caught and rethrown wrapped.
  	boolean isSystem = operation.isWithoutProxiAndPersistenceException();
    this.append("{");
    this.pushStandardTabAndNewline();
  	if (isSystem){
  		this.append("try{");
  		this.pushStandardTabAndNewline();
  	}
  	// Every result type except void appends "return "; a map result throws an Error and stops
  	// generation.
  	operation.getType().accept(this);
    // Example: for foo(a, b) with a non-void result, the body line is "return
    // ((Abstract)this.getTheObject()).foo(a, b);", where Abstract stands for the generated
    // abstract name.
    this.append("((" + JavaTypesGenerator.generateAbstractName(this.type, true, true) + 
      ")this.getTheObject()).");
    this.append(operation.getName() + "(");
    this.append(this.generateActualParameters(operation));
    this.append(");");
    if (isSystem){
  		// The tab is popped before the newline so the catch line lines up with the try.
  		this.popTab();
    	this.newline();
    	this.append("}catch(" + InfrastructureClassNames.PersistenceExceptionName + " pe){");
    	this.pushStandardTabAndNewline();
    	this.append("throw new " + InfrastructureClassNames.PersistenceErrorName + "(pe);");
  		this.popTab();
    	this.newline();
    	this.append("}");
    }
    this.popTab();
    this.newline();
    this.append("}");
    this.newline();
  }
  protected String generateActualParameters(Operation operation){
  	// Builds argument names in parameter order, separated by commas; with no parameters the call
  	// is written as "()".
  	String result = "";
  	Iterator<Parameter> pars = operation.getParameters().iterator();
  	boolean first = true;
  	while (pars.hasNext()){
  		Parameter current = (Parameter)pars.next();
  		if (!first){
  			result += ", ";
  		}
  		result += current.getName();
  		first = false;
  	}
  	return result;
  }
  public void handleStringTypeReference(StringTypeReference reference) {
		append("return ");
	}
	public void handleTextTypeReference(TextTypeReference reference){
		append("return ");
	}
	public void handleIntegerTypeReference(IntegerTypeReference reference) {
		append("return ");
	}
	public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
		append("return ");
	}
	public void handleVoidTypeReference(VoidTypeReference reference) {
		//no return
	}
	public void handleUserTypeReference(UserTypeReference reference) {
		append("return ");
	}
  public void handleObserveManyReference(ObserveManyReference reference) {
    // An observe-many result is treated like a single user type and returns the delegated value.
    this.handleUserTypeReference(reference);
  }
	public void handleUserTypeReferenceMany(UserTypeReferenceMany reference) {
		append("return ");
	}
	public void handleDateTypeReference(DateTypeReference reference) {
		append("return ");
	}
	public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
		append("return ");
	}
	public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
		throw new Error("Map types are not allowed in operations!");
	}
  protected void markUserSectionStart(){
    //no user sections
  }
}
