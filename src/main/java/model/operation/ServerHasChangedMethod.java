package model.operation;

import model.ModelConstants;

/**
 * hasChanged() of a root server: tells whether a change has been signalled since the last call.
 */
public class ServerHasChangedMethod extends AbstractMethod {

	@Override
	public String getMethod() {
		return "boolean result = this." + ModelConstants.ServerChangedFieldName + ";\n\t\t" +
			"this." + ModelConstants.ServerChangedFieldName + " = false;\n\t\t" +
			"return result;";
	}

}
