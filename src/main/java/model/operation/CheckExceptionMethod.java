package model.operation;

import model.ModelConstants;

/**
 * checkException() of a command class: throws the user exception the execution caught.
 */
public class CheckExceptionMethod extends AbstractMethod {

	@Override
	public String getMethod() {
		return "if (this." + ModelConstants.CommandExceptionName + " != null) throw this." +
			ModelConstants.CommandExceptionName + ";";
	}

}
