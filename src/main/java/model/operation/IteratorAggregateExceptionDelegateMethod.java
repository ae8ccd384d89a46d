/*
 * Emits the same forwarding as the plain aggregate delegate, but calls the operation named by
 * IteratorAggregateExceptionOperationName. The argument is again the aggregate interface name
 * starting in lower case.
 */
package model.operation;

import constants.InfrastructureClassNames;

import model.Field;

public class IteratorAggregateExceptionDelegateMethod extends AbstractObserverIteratorMethod {

	public IteratorAggregateExceptionDelegateMethod(Field field) {
		super(field);
	}

	@Override
	public String getMethod() {
		return "return " + this.getDelegatee() + "." +
		Operation.IteratorAggregateExceptionOperationName +
		"(" + InfrastructureClassNames.AggregateInterfaceName.firstToLowerCase() + ");";
	}

}
