/*
 * Builds a generated body that returns the result of the exception-raising find-all operation on
 * the delegatee, called with the predicate argument named after its interface.
 */
package model.operation;

import constants.InfrastructureClassNames;

import model.Field;

public class IteratorFindAllExceptionDelegateMethod extends AbstractObserverIteratorMethod {

	public IteratorFindAllExceptionDelegateMethod(Field field) {
		super(field);
	}
	
	@Override
	public String getMethod() {
		return "return "
		+ getDelegatee()
		+ "." + Operation.IteratorFindAllExceptionOperationName + "(" +  InfrastructureClassNames.PredicateInterfaceName.firstToLowerCase() + ");";
	}
	
}
