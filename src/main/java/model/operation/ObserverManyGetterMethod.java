/*
 * Generates a lazy getter body for an observer-valued field. On first access it creates the
 * field's object, passing this object's delayed-persistence flag. It stores the object through the
 * field's setter and sets this as its master, and it returns the field on every call.
 */
package model.operation;

import constants.InfrastructureClassNames;

import model.Field;
import model.ModelConstants;

import selbeRex.GetterSetterGenerator;
import selbeRex.RealClassGenerator;

public class ObserverManyGetterMethod extends AbstractMethod {

	private Field field;
	
	public ObserverManyGetterMethod(Field field) {
		this.field = field;
	}
	
	@Override
	public String getMethod() {
		// Lazily creates the observer object and registers this as its master
		boolean isHierarchy = !field.getHierarchies().isEmpty();
		// Only fields that take part in hierarchies wrap the setter call in a try. The catch turns
		// the cycle exception into an Error, because a freshly created object is not expected to
		// form a cycle.
		String tryString = isHierarchy ? "try { " : "";
		String catchString = isHierarchy ? " } catch (" + InfrastructureClassNames.CycleExceptionName + " e){throw new Error(\"Cycle shall be impossible!\");}" : "";
		return
		"if (this." + field.getName() + " == null) {\n" +
		"\t\t\t" + tryString + "this." + GetterSetterGenerator.generateSetterName(field.getName()) + "(" + field.getType().getCompleteName(true) + "." + RealClassGenerator.generateCreateName(field.getType().getName()) + "(this." + ModelConstants.DelayedPersistenceTestName + "())" + ");" + catchString + "\n" +
		"\t\t\tthis." + field.getName() + "." + GetterSetterGenerator.generateSetterName(ModelConstants.MasterName) + "(this);\n" +
		"\t\t}\n" +
		"\t\treturn this." + field.getName() + ";";
	}
	
}
