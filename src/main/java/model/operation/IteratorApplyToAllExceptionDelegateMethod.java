/*
 * Builds a one-statement generated body that calls the exception-raising apply-to-all operation on
 * the delegatee and hands over the procedure argument, named after its interface.
 */
package model.operation;

import constants.InfrastructureClassNames;

import model.Field;

public class IteratorApplyToAllExceptionDelegateMethod extends AbstractObserverIteratorMethod {

	public IteratorApplyToAllExceptionDelegateMethod(Field field) {
		super(field);
	}
	
	@Override
	public String getMethod() {
		return getDelegatee()
		+ "." + Operation.IteratorApplyToAllExceptionOperationName + "(" +  InfrastructureClassNames.ProcedureInterfaceName.firstToLowerCase() + ");";
	}
	
}
