package model.operation;

import model.ModelConstants;

import selbeRex.GetterSetterGenerator;

/**
 * fetchInvoker() of a command: returns the invoker that results and exceptions go to.
 */
public class FetchInvokerExceptionMethod extends AbstractMethod {

	@Override
	public String getMethod() {
		return "return this." + GetterSetterGenerator.generateGetterName(ModelConstants.InvokerFieldName) + "();";
	}

}
