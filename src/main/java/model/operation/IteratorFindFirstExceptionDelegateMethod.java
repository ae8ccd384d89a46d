/*
 * Builds a generated body that returns the result of the exception-raising find-first operation on
 * the delegatee, called with the predicate argument named after its lower-cased interface.
 */
package model.operation;

import constants.InfrastructureClassNames;

import model.Field;

public class IteratorFindFirstExceptionDelegateMethod extends AbstractObserverIteratorMethod {

	public IteratorFindFirstExceptionDelegateMethod(Field field) {
		super(field);
	}
	
	@Override
	public String getMethod() {
		return "return "
		+ getDelegatee()
		+ "." + Operation.IteratorFindFirstExceptionOperationName + "(" +  InfrastructureClassNames.PredicateInterfaceName.firstToLowerCase() + ");";
	}
	
}
