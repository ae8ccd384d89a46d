/*
 * Generates a method body that returns the result of the map-remove operation, called with the
 * index parameter, on the object the observee getter returns.
 */
package model.operation;

import model.ModelConstants;

import selbeRex.GetterSetterGenerator;

public class RemoveMapDelegateMethod extends AbstractMethod{

	@Override
	public String getMethod() {
		return "return this."+GetterSetterGenerator.generateGetterName(ModelConstants.ObserverClassObserveeFieldName)+"()."+Operation.RemoveMapOperationName+"("+Operation.IndexParameterName+");";
	}

}
