package selbeRex;

import model.Type;
import model.operation.Operation;

/**
 * The OperationsInAbstractInterfaceRefreshGenerator is used to generate the operations of the abstract interfaces for 
 * editing operations, preserved in comments.
 */
public class OperationsInAbstractInterfaceRefreshGenerator extends  OperationsInAllInterfacesRefreshGenerator{

	public OperationsInAbstractInterfaceRefreshGenerator(Type clss, boolean allParametersFinal, String oldJavaInterfaceText){
		super(clss, allParametersFinal, oldJavaInterfaceText);
	}

  protected void generateOperation(Operation operation){
  	// Only non-public operations; public ones belong to the public interface.
  	if (!operation.isPublic()){//not in public interface
      this.generateTheOperation(operation);
  	}
  }
}
