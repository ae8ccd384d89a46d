/*
 * Emits a body that takes the coordinator's first command executer, or creates and registers one
 * when none exists. It throws PersistenceException if that executer's thread is no longer alive,
 * and otherwise hands the command to it.
 */
package model.operation;

import model.ModelConstants;
import model.NameStructure;

import selbeRex.JavaTypesGenerator;

public class CoordinatorCoordinateMethod extends AbstractMethod {

	public String getMethod() {
		NameStructure ExecuterTypeName = JavaTypesGenerator.generateAbstractTypeName(ModelConstants.CommandExecuterName, false);
		// A new executer is created only when the collection is empty, so repeated calls reuse the
		// first one the iterator returns.
		return 
			ExecuterTypeName + " executer;" + 
			"\n\t\tif (!this.getExecuter().iterator().hasNext()){" + 
				"\n\t\t\t" + 
				"executer = CommandExecuter.createCommandExecuter();" + 
				"\n\t\t\tthis.getExecuter().add(executer);" + 
				"\n\t\t\t" +
				"\n\t\t"+
			"}" +
		"\n\t\texecuter = this.getExecuter().iterator().next();" + 
		"\n\t\t" + "if (!executer.isAlive()) throw new PersistenceException(\"Fatal error: Transaction executer has terminated!\", 0);" + 
		"\n\t\texecuter.commandPut(command);"; 
	}


}
