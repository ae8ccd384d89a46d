/*
 * Emits a one-line body that reaches the observee through its getter and returns the result of its
 * length operation.
 */
package model.operation;

import model.ModelConstants;

import selbeRex.GetterSetterGenerator;

public class GetLengthDelegateMethod extends AbstractMethod {

	@Override
	public String getMethod() {
		return "\t\treturn this."
			+ GetterSetterGenerator.generateGetterName(ModelConstants.ObserverClassObserveeFieldName)
			+ "()." + Operation.GetLengthOperationName + "();";
	}

}
