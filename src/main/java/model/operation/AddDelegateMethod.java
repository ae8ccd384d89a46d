/*
 * Builds the body of an observer's add operation. By default it calls add on the getter of the
 * observee field; for a decorator it calls the decorator add method for that field instead. Either
 * way the observee parameter is passed.
 */
package model.operation;

import model.ModelConstants;

import selbeRex.GetterSetterGenerator;

/**
 * add(observee) of an observer of a collection: delegates to the observed collection.
 */
public class AddDelegateMethod extends AbstractMethod {

	private boolean forDecorator;

	public AddDelegateMethod(boolean forDecorator) {
		this.forDecorator = forDecorator;
	}

	@Override
	public String getMethod() {
		String adder = GetterSetterGenerator.generateGetterName(ModelConstants.ObserverClassObserveeFieldName)
			+ "()." + Operation.AddOperationName;
		if (this.forDecorator)
			adder = ModelConstants.generateAddDecoratorManyName(ModelConstants.ObserverClassObserveeFieldName).toString();
		return "this." + adder + "(" + Operation.ObserveeParameterName + ");";
	}

}
