/*
 * Builds a generated return statement that reads the observee through its generated getter on this
 * and returns that object's map iterator.
 */
package model.operation;

import model.ModelConstants;

import selbeRex.GetterSetterGenerator;

public class MapIteratorDelegateMethod extends AbstractMethod {

	public MapIteratorDelegateMethod() {
		super();
	}
	
	@Override
	public String getMethod() {
		return "return " + "this." + GetterSetterGenerator.generateGetterName(ModelConstants.ObserverClassObserveeFieldName) + "()" +
		"." + Operation.MapIteratorOperationName + "();";
	}

}
