package selbeRex;

import model.Type;
import model.operation.Operation;

/**
 * The OperationsInAbstractInterfacesGenerator is used to generate the operations of the abstract interfaces for editing operations.
 */
public class OperationsInAbstractInterfacesGenerator extends  OperationsInAllInterfacesGenerator{
  public OperationsInAbstractInterfacesGenerator(Type type, boolean allParametersFinal){
    super(type, allParametersFinal);
  }
  protected void generateOperation(Operation operation){
  	// Only non-public operations go here; the public interface takes the rest.
  	if (!operation.isPublic()){//not in public interface
      this.generateTheOperation(operation);
  	}
  }
}
