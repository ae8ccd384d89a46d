/*
 * Builds a generated body that returns the delegatee's find-first result for the predicate
 * argument, which is named after its interface with a lower-case first letter.
 */
package model.operation;

import constants.InfrastructureClassNames;

import model.Field;

public class IteratorFindFirstDelegateMethod extends AbstractObserverIteratorMethod {

	public IteratorFindFirstDelegateMethod(Field field) {
		super(field);
	}
	
	@Override
	public String getMethod() {
		return "return "
		+ getDelegatee()
		+ "." + Operation.IteratorFindFirstOperationName + "(" +  InfrastructureClassNames.PredicateInterfaceName.firstToLowerCase() + ");";
	}
	
}
