package model.operation;

import model.Field;
import model.ModelConstants;

import selbeRex.GetterSetterGenerator;

/**
 * Getter of an observed single-valued field: returns the object its observer observes.
 */
public class SingleGetterMethod extends AbstractMethod {

	private Field field;

	public SingleGetterMethod(Field field) {
		this.field = field;
	}

	@Override
	public String getMethod() {
		return "if (this." + this.field.getName() + " == null) return null;\n\t\t" +
			"return this." + this.field.getName() + "." +
			GetterSetterGenerator.generateGetterName(ModelConstants.ObserverClassObserveeFieldName) + "();";
	}

}
