package model.operation;

import model.Field;
import model.ModelConstants;
import model.SystemType;

import selbeRex.JavaTypesGenerator;

public class ObserverUpdateMethod extends AbstractMethod {

	private Field field;
	
	private SystemType originalType;
	
	public ObserverUpdateMethod(Field field) {
		this.field = field;
		// The type definition is resolved once at construction. getMethod uses it to name the
		// event interface in the cast on the forwarded update parameter.
		originalType = field.getType().getDefinition();
	}
	
	@Override
	public String getMethod() {
		// Forwards the update event to the master, cast to the event interface of the field's type
		String cast = JavaTypesGenerator.generateEventInterfaceName(originalType, true);
		return
		"this." + ModelConstants.MasterName + ".getThis()" +
		"." + Operation.generateUpdateName(field.getName()) + "(" + "(" + cast + ")" + Operation.UpdateParameterName + ");";
	}
	
}
