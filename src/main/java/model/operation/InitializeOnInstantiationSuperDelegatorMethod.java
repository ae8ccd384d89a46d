package model.operation;

import model.ModelConstants;

public class InitializeOnInstantiationSuperDelegatorMethod extends AbstractMethod {

	private boolean constant;

	InitializeOnInstantiationSuperDelegatorMethod(boolean constant) {
		this.constant = constant;
	}

	@Override
	public String getMethod() {
		return "super." + ModelConstants.ServerUserInitializationOnInstantiationOperationName + "();" +
		(this.constant ? "" :
				"\n\t\t//TODO: implement method: " + ModelConstants.ServerUserInitializationOnInstantiationOperationName);
	}

	@Override
	public boolean canBeChangedByUser() {
		return !this.constant;
	}

}
