/*
 * Emits each operation in the type's own operation list as an interface declaration: an optional
 * comment, then the head with its throws clause, a semicolon and a newline. The comment comes from
 * a stored operation comment when one exists; subclasses override getComment to add other sources.
 */
package selbeRex;

import cymeRel.FileManagement;

import model.Type;
import model.operation.Operation;

/**
 * The OperationsInAllInterfacesGenerator is used to generate the operations of the interfaces for editing operations.
 */
public class OperationsInAllInterfacesGenerator extends OperationsGenerator {
  public OperationsInAllInterfacesGenerator(Type type, boolean allParametersFinal){
    super(type, allParametersFinal);
  }
  protected void generateOperations(){
    this.generateOperations(type.iteratorOnOperations());
  }
  protected void generateOperation(Operation operation){
    this.generateTheOperation(operation);
  }
  protected void generateTheOperation(Operation operation){
  	this.tryGenerateOperationComment(operation);
    super.generateTheOperation(operation);
    this.append(";");
    this.newline();
  }
  private void tryGenerateOperationComment(Operation operation){
  	String comment = this.getComment(operation);
  	// An empty comment means no comment text is appended, so the declaration follows directly.
  	if (comment.equals("")){
  		return;
  	}
  	append(comment);
  }
  protected void markUserSectionStart(){
  	//no user operations
  }
	public String getComment(Operation operation) {
		// A null lookup result means there is no stored comment, and it is turned into an empty
		// string for callers.
		String gojaOperationComment = FileManagement.operationCommentInGoja(this.type, operation);
		if (gojaOperationComment != null){
			return gojaOperationComment;
		}
    return "";
	}

}
