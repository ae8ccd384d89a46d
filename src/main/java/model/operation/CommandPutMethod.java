package model.operation;

import model.ModelConstants;

import selbeRex.GetterSetterGenerator;

/**
 * commandPut(command) of the command executer: queues the command and wakes the executer.
 */
public class CommandPutMethod extends AbstractMethod {

	@Override
	public String getMethod() {
		return "this." + GetterSetterGenerator.generateGetterName(ModelConstants.CommandQueueName) + "()." +
			Operation.AddOperationName + "(" + Operation.CommandParameterName + ");\n\t\t" +
			"this.notify();";
	}

}
