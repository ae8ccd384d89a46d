/*
 * Builds a one-statement generated body that calls the exception-raising filter operation on the
 * delegatee with the predicate argument, named after its lower-cased interface name.
 */
package model.operation;

import constants.InfrastructureClassNames;

import model.Field;

public class IteratorFilterExceptionDelegateMethod extends AbstractObserverIteratorMethod {

	public IteratorFilterExceptionDelegateMethod(Field field) {
		super(field);
	}
	
	@Override
	public String getMethod() {
		return getDelegatee()
		+ "." + Operation.IteratorFilterExceptionOperationName + "(" +  InfrastructureClassNames.PredicateInterfaceName.firstToLowerCase() + ");";
	}
	
}
