package model.operation;

import model.ModelConstants;

import selbeRex.GetterSetterGenerator;

/**
 * sendException(exception) of a command class: hands the command and the fatal exception to its invoker.
 */
public class SendExceptionMethod extends AbstractMethod {

	@Override
	public String getMethod() {
		return "this." + GetterSetterGenerator.generateGetterName(ModelConstants.InvokerFieldName) + "()." +
			Operation.InvokerHandleExceptionOperationName + "(getThis(), " + Operation.PersistenceExceptionParameterName + ");";
	}

}
