package model.operation;

import model.ModelConstants;

import selbeRex.GetterSetterGenerator;

/**
 * sendResult() of a command class: hands the executed command to its invoker.
 */
public class SendResultMethod extends AbstractMethod {

	@Override
	public String getMethod() {
		return "this." + GetterSetterGenerator.generateGetterName(ModelConstants.InvokerFieldName) + "()." +
			Operation.InvokerHandleResultOperationName + "(getThis());";
	}

}
