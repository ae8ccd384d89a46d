/*
 * Emits a loop that calls the interrupt operation on each executer the coordinator holds. An empty
 * collection makes the loop do nothing.
 */
package model.operation;

import model.ModelConstants;
import model.NameStructure;

import selbeRex.JavaTypesGenerator;

public class CoordinatorInterruptMethod extends AbstractMethod {

	public String getMethod() {
		NameStructure ExecuterType = JavaTypesGenerator.generateAbstractTypeName(ModelConstants.CommandExecuterName, false);
		return 
			"java.util.Iterator<" + ExecuterType + "> currentExecuters = this.getExecuter().iterator();" + 
				"\n\t\t" + "while (currentExecuters.hasNext()){" + 
				"\n\t\t\t" + ExecuterType + " executer = currentExecuters.next();" +
				"\n\t\t\t" + "executer." + Operation.CommandExecutorInterruptOperationName + "();" + 
				"\n\t\t}";
	
	}

}
