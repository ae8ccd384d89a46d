package model.operation;

/**
 * initializeOnInstantiation() of the command executer: starts its thread.
 */
public class CommandExecutorInitializeOnInstantiationMethod extends AbstractMethod {

	@Override
	public String getMethod() {
		return "this." + Operation.ActiveStartOperationName + "();";
	}

}
