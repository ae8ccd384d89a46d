/*
 * Builds the source of a getter for a derived transient field. The getter reads the value through
 * the field's generated getter, reports it to the transient-derived observer parameter under the
 * field's name, and returns it. canBeChangedByUser returns false for this body.
 */
package model.operation;

import model.Field;
import model.ModelConstants;
import model.NameStructure;

import selbeRex.GetterSetterGenerator;
import selbeRex.JavaTypeGenerator;

public class DerivedTransientGetterMethod extends AbstractMethod {

	private Field field;
	
	public DerivedTransientGetterMethod(Field field) {
		this.field = field;
	}

	@Override
	public String getMethod() {
		NameStructure getterName = GetterSetterGenerator.generateGetterName(field.getName());
		NameStructure resultType = new JavaTypeGenerator(field.getType()).generate(true, false);
		StringBuffer result = new StringBuffer(
			resultType + " result = getThis()." + getterName + "();\n\t\t"
		);
		String condition = "";
		// The report is guarded by the delayed-persistence test only for single-valued fields of
		// non-transient type. For transient or many-valued fields it runs unconditionally.
		if (!field.hasTransientType() && !field.isMany())
			condition = "if(result." + ModelConstants.DelayedPersistenceTestName + "())";
		result.append(condition);
		result.append (
			Operation.TransientDerivedObserverParameterName + "." + Operation.TransientDerivedObserverUpdateOperationName
				+ "(getThis(), \"" + field.getName() + "\", result);\n\t\t"
		);
		result.append("return result;");
		return result.toString();
	}
	
	@Override
	public boolean canBeChangedByUser() {
		return false;
	}

}
