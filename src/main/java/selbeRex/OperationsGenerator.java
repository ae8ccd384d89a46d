/*
 * Builds the source text of Java operation declarations for a type. generate() calls the
 * subclass's generateOperations, which picks the operations to emit; each one goes through
 * generateOperation, which can filter or decorate it, and the text builds up in the Printer's
 * buffer. getOperationHead assembles the signature from the synchronized hook, generics, return
 * type, name, formal parameters and an optional throws clause.
 * getOperationHeadForMethodAndCommentSearch builds a regular-expression form of that head, so a
 * declaration can be found in previously generated text.
 */
package selbeRex;

import constants.InfrastructureClassNames;

import java.util.Iterator;

import model.NameStructure;
import model.Type;
import model.UserTypeReference;
import model.operation.Operation;
import model.operation.Parameter;
import model.operation.ParameterList;

import modelChanges.OperationChanged;
import modelChanges.OperationEditStatus;
import modelChanges.OperationEditStatusVisitor;

/**
 * Class generating operation definitions in Java framework and facades
 */
public abstract class OperationsGenerator extends Printer{
  protected Type type;
  private boolean allParametersFinal;
  public OperationsGenerator(Type type, boolean allParametersFinal){
    this.allParametersFinal = allParametersFinal;
    this.type = type;
    // Sets the Printer's indentation before anything is appended, so every emitted operation
    // starts at the standard tab level.
    this.pushStandardTabAndNewline();

  }
  boolean areAllParametersFinal(){
    return this.allParametersFinal;
  }
  public String generate(){
    this.generateOperations();
    return this.result.toString();
  }
	protected abstract void generateOperations();
  protected void generateOperations(Iterator<Operation> operations){
    // markUserSectionStart runs at most once, just before the first user-implemented operation.
    // Any operation that follows it is emitted after the marker, whether or not it is
    // user-implemented.
    boolean inSection = false;
    while (operations.hasNext()){
      Operation current = (Operation)operations.next();
      if (!current.isNotUserImplemented() && !inSection){
        inSection = true;
        this.markUserSectionStart();
      }
      this.generateOperation(current);
    }
  }
  protected abstract void markUserSectionStart();
  protected abstract void generateOperation(Operation operation);
  protected void generateTheOperation(Operation operation){
  	append(this.getOperationHead(operation, false, true, false));
  }
	public String getOperationHeadForMethodAndCommentSearch(Operation operation) {
		// Picks the head matching the operation's edit status. For a changed operation, the old
		// version's head is used, in event form if the old version was an event, so the search
		// matches text generated from the earlier model. Created, deleted and unchanged operations
		// use the current operation. Every case uses regex finals and no throws clause.
		class EditStatusDecider implements OperationEditStatusVisitor{
			private String head;
			public void handleCreated() {
				withoutHistory(operation);
			}

			public void handleDeleted() {
				withoutHistory(operation);
			}

			public void handleOperationChanged(OperationChanged operationChanged) {
				Operation oldVersion = operationChanged.getOldVersion();
				//with final regular expressions, without exceptions:
				head = getOperationHead(oldVersion, oldVersion.isEvent(), false, true);
			}

			public void handleUnchanged() {
				withoutHistory(operation);
			}
			public String getHead(){
				return head;
			}
			private void withoutHistory(Operation operation){
				head = getOperationHead(operation, false, false, true);
			}
		}
		EditStatusDecider editStatusDecider = new EditStatusDecider();
		((OperationEditStatus)operation.getEditStatus()).accept(editStatusDecider);
		return editStatusDecider.getHead();
	}
  /**
   * @param asEvent: generate version for implementation of fired event
   * @param withExceptions
   * @param withFinalRegularExpressions: generate head with regular expressions for 'final 'in parameters
   * @return operation head
   */
  public String getOperationHead(Operation operation, boolean asEvent, boolean withExceptions, boolean withFinalRegularExpressions){
  	NameStructure operationName = asEvent ? Operation.generateEventOperationImplementationName(operation.getName()) : operation.getName();
    // Example: with declared exceptions A and B and a persistence exception, this gives
    // "\n\t\t\t\tthrows A, B, " followed by the persistence exception name. With no declared
    // exceptions it is only "throws " plus that name, and with neither it is empty.
    String exceptionString = (operation.hasExceptions() || !operation.isWithoutProxiAndPersistenceException()?"\n\t\t\t\tthrows ":"") + generateExceptions(operation) + (operation.isWithoutProxiAndPersistenceException() ? "" : 
  		(operation.hasExceptions() ? ", " : "") + InfrastructureClassNames.PersistenceExceptionName);
		return "public " + generateSynchronized(operation) + (operation.isGeneric() ? operation.getGeneric().toString() : "") 
		  + new JavaTypeGenerator(operation.getType()).generate(true, false) +
  		" " + operationName + (withFinalRegularExpressions ? "\\(" : "(") + this.generateFormalParameters(operation.getParameters(), withFinalRegularExpressions) + (withFinalRegularExpressions ? "\\) " : ") ") 
  		  + (withExceptions ? exceptionString: "");
  }
  private String generateExceptions(Operation operation){
  	String result = "";
  	Iterator<UserTypeReference> exceptions = operation.getThrownExceptions().iterator();
  	while (exceptions.hasNext()){
  		UserTypeReference current = exceptions.next();
  		// The separator is added only while another exception follows, so there is no trailing
  		// comma.
  		result += current.getCompleteName(true) + (exceptions.hasNext() ? ", " : "");
  	}
  	return result;
  }
  /**
   * Hook that adds no modifier here; subclasses may return a synchronized keyword.
   */
  protected String generateSynchronized(Operation operation){
  	return "";
  }
  protected String generateFormalParameters(ParameterList parameters, boolean withFinalRegularExpressions){
  	String result = "";
  	boolean first = true;
  	Iterator<Parameter> pars = parameters.iterator();
  	while (pars.hasNext()){
  		if (!first){
  			result += ", ";
  		}
  		Parameter current = (Parameter)pars.next();
  		// A parameter gets "final " only if it is marked final or all parameters are final, and it
  		// is not flagged shallNotBeFinal.
  		String finalExpression = (current.isFinal() || allParametersFinal) ? !current.shallNotBeFinal() ? "final " : "" : "";
  		if (withFinalRegularExpressions) {
  			// In regex mode the modifier becomes optional, so a search matches the declaration
  			// whether or not final was written.
  			finalExpression = "(final)?";
  		}
  		result += finalExpression + new JavaTypeGenerator(current.getType()).generate(true, false) + " " + current.getName();
  		first = false;
  	}
  	return result;
  }
}
