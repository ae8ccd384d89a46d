package model.operation;

import model.Field;

import selbeRex.GetterSetterGenerator;

/**
 * Default of the operation that gives the client a field shown as string; the user may replace it.
 */
public class ClientAsStringDefaultMethod extends AbstractMethod {

	private Field field;

	public ClientAsStringDefaultMethod(Field field) {
		this.field = field;
	}

	@Override
	public String getMethod() {
		String value = "getThis()." + GetterSetterGenerator.generateGetterName(this.field.getName()) + "()";
		return "if (" + value + " == null) return \"\";\n\t\t" +
			"return " + value + ".toString();";
	}

	@Override
	public boolean canBeChangedByUser() {
		return true;
	}

}
