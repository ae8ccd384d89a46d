/*
 * Builds a generated statement that calls a remove-first operation on the delegatee with the
 * predicate argument, producing no return value.
 */
package model.operation;

import constants.InfrastructureClassNames;

import model.Field;

public class IteratorRemoveFirstDelegateMethod extends AbstractObserverIteratorMethod {

	/**
	 * Picks the operation name: true gives the success variant, false gives the failure variant.
	 */
	private boolean success;
	
	public IteratorRemoveFirstDelegateMethod(Field field, boolean success) {
		super(field);
		this.success = success;
	}
	
	@Override
	public String getMethod() {
		return getDelegatee()
		+ "." + (success ? Operation.IteratorRemoveFirstSuccessOperationName : Operation.IteratorRemoveFirstFailureOperationName ) + "(" +  InfrastructureClassNames.PredicateInterfaceName.firstToLowerCase() + ");";
	}
	
}
