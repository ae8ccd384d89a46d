/*
 * Builds a generated body that calls filter on the delegatee, passing the predicate argument named
 * after its interface with a lower-case first letter.
 */
package model.operation;

import constants.InfrastructureClassNames;

import model.Field;

public class IteratorFilterDelegateMethod extends AbstractObserverIteratorMethod {

	public IteratorFilterDelegateMethod(Field field) {
		super(field);
	}
	
	@Override
	public String getMethod() {
		return getDelegatee()
		+ "." + Operation.IteratorFilterOperationName + "(" +  InfrastructureClassNames.PredicateInterfaceName.firstToLowerCase() + ");";
	}
	
}
