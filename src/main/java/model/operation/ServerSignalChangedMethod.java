package model.operation;

import model.ModelConstants;

/**
 * signalChanged(signal) of a root server: records whether the server's state has changed.
 */
public class ServerSignalChangedMethod extends AbstractMethod {

	@Override
	public String getMethod() {
		return "this." + ModelConstants.ServerChangedFieldName + " = " + Operation.ServerChangedSignalParameterName + ";";
	}

}
