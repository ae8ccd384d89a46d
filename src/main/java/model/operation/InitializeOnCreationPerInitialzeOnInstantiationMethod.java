/*
 * Generates a one-statement body that calls the operation named by
 * ServerUserInitializationOnInstantiationOperationName on this.
 */
package model.operation;

import model.ModelConstants;

/**
 * initializeOnCreation() that does what initializeOnInstantiation() does.
 */
public class InitializeOnCreationPerInitialzeOnInstantiationMethod extends AbstractMethod {

	@Override
	public String getMethod() {
		return "this." + ModelConstants.ServerUserInitializationOnInstantiationOperationName + "();";
	}

}
