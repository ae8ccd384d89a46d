/*
 * Emits a body that forwards aggregate iteration to the delegatee supplied by the
 * observer-iterator base class. It passes the aggregation argument, named as the aggregate
 * interface name with a lower-case first letter.
 */
package model.operation;

import constants.InfrastructureClassNames;

import model.Field;

public class IteratorAggregateDelegateMethod extends AbstractObserverIteratorMethod {

	public IteratorAggregateDelegateMethod(Field field) {
		super(field);
	}

	@Override
	public String getMethod() {
		return "return " + this.getDelegatee() + "." +
		Operation.IteratorAggregateOperationName +
		"(" + InfrastructureClassNames.AggregateInterfaceName.firstToLowerCase() + ");";
	}

}
