/*
 * Emits a body that returns the observee's list through the observee getter. In decorator mode it
 * instead returns the result of the add-decorator-many method named after the observee field.
 */
package model.operation;

import model.ModelConstants;

import selbeRex.GetterSetterGenerator;

public class GetListDelegateMethod extends AbstractMethod { 

	private boolean forDecorator;

	public GetListDelegateMethod(boolean decorator) {
		this.forDecorator = decorator;
	}

	@Override
	public String getMethod() {
		String AddOperation = 
			GetterSetterGenerator.generateGetterName(ModelConstants.ObserverClassObserveeFieldName)
			+ "()." + Operation.GetListOperationName;
		// In decorator mode the getter-and-list call is replaced as a whole, not extended.
		if (this.forDecorator) AddOperation =
			ModelConstants.generateAddDecoratorManyName(ModelConstants.ObserverClassObserveeFieldName).toString();
		return "return this." + AddOperation + "();";
	}

}
