/*
 * Builds the one-statement body of a generated method that calls apply-to-all on the delegatee,
 * passing the procedure argument named by its lower-cased interface name.
 */
package model.operation;

import constants.InfrastructureClassNames;

import model.Field;

public class IteratorApplyToAllDelegateMethod extends AbstractObserverIteratorMethod {

	public IteratorApplyToAllDelegateMethod(Field field) {
		super(field);
	}
	
	@Override
	public String getMethod() {
		return getDelegatee()
		+ "." + Operation.IteratorApplyToAllOperationName + "(" +  InfrastructureClassNames.ProcedureInterfaceName.firstToLowerCase() + ");";
	}
	
}
