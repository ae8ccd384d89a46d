/*
 * Builds a generated statement that calls an exception-raising remove-first operation on the
 * delegatee with the predicate argument, producing no return value.
 */
package model.operation;

import constants.InfrastructureClassNames;

import model.Field;

public class IteratorRemoveFirstExceptionDelegateMethod extends AbstractObserverIteratorMethod {

	/**
	 * True selects the success exception operation name, false the failure one; the flag is fixed
	 * at construction.
	 */
	private boolean success;
	
	public IteratorRemoveFirstExceptionDelegateMethod(Field field, boolean success) {
		super(field);
		this.success = success;
	}
	
	@Override
	public String getMethod() {
		return getDelegatee()
		+ "." + (success ? Operation.IteratorRemoveFirstSuccessExceptionOperationName : Operation.IteratorRemoveFirstFailureExceptionOperationName ) + "(" +  InfrastructureClassNames.PredicateInterfaceName.firstToLowerCase() + ");";
	}
	
}
