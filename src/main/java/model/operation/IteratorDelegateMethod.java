/*
 * Generates the Java body of iterator() for an observer of a collection. It returns the iterator
 * of the object reached through the observee getter.
 */
package model.operation;

import model.ModelConstants;

import selbeRex.GetterSetterGenerator;

/**
 * iterator() of an observer of a collection: delegates to the observed collection.
 */
public class IteratorDelegateMethod extends AbstractMethod {

	private boolean forDecorator;

	public IteratorDelegateMethod(boolean forDecorator) {
		this.forDecorator = forDecorator;
	}

	@Override
	public String getMethod() {
		String iterator = GetterSetterGenerator.generateGetterName(ModelConstants.ObserverClassObserveeFieldName)
			+ "()." + Operation.IteratorOperationName;
		// When the constructor was given true, one generated decorator method name replaces the
		// getter chain before the empty argument list.
		if (this.forDecorator)
			iterator = ModelConstants.generateIteratorDecoratorManyName(ModelConstants.ObserverClassObserveeFieldName).toString();
		return "return this." + iterator + "();";
	}

}
