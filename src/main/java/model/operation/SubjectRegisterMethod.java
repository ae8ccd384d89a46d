/*
 * Generates a one-statement body that fetches the observee field of getThis() through its getter
 * and passes the observee parameter to that object's add operation.
 */
package model.operation;

import model.ModelConstants;

import selbeRex.GetterSetterGenerator;

/**
 * register(observee) of the subject service: adds the observer.
 */
public class SubjectRegisterMethod extends AbstractMethod {

	@Override
	public String getMethod() {
		return "getThis()." + GetterSetterGenerator.generateGetterName(ModelConstants.ObserverClassObserveeFieldName) +
			"()." + Operation.AddOperationName + "(" + Operation.ObserveeParameterName + ");";
	}

}
