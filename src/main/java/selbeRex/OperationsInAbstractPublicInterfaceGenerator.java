package selbeRex;

import model.Type;
import model.operation.Operation;

/**
 * The OperationsInAbstractPublicInterfaceGenerator is used to generate the operations of the public abstract interface for editing operations.
 */
public class OperationsInAbstractPublicInterfaceGenerator extends  OperationsInAbstractInterfacesGenerator{
  public OperationsInAbstractPublicInterfaceGenerator(Type type, boolean allParametersFinal){
    super(type, allParametersFinal);
  }
  protected void generateOperation(Operation operation){
  	// Exact inverse of the parent filter, so each operation lands in exactly one of the two
  	// interfaces.
  	if (operation.isPublic()){//in public interface
      this.generateTheOperation(operation);
  	}
  }
}
