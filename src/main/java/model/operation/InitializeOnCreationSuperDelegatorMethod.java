package model.operation;

import model.ModelConstants;

public class InitializeOnCreationSuperDelegatorMethod extends AbstractMethod {

	private boolean constant;

	InitializeOnCreationSuperDelegatorMethod(boolean constant) {
		this.constant = constant;
	}

	@Override
	public String getMethod() {
		return "super." + ModelConstants.ServerUserInitializationOnCreationOperationName + "();" +
		(this.constant ? "" :
				"\n\t\t//TODO: implement method: " + ModelConstants.ServerUserInitializationOnCreationOperationName);
	}

	@Override
	public boolean canBeChangedByUser() {
		return !this.constant;
	}

}
