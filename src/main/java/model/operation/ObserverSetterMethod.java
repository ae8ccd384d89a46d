/*
 * Generates a setter body for an observer-valued field. If the observer object is missing, the
 * body creates it with this object's delayed-persistence flag and makes getThis() its master. It
 * then hands the new value to the observer as its observee. For final fields, an existing observer
 * triggers a sameness check first.
 */
package model.operation;

import constants.InfrastructureClassNames;

import model.Field;
import model.ModelConstants;

import selbeRex.GetterSetterGenerator;
import selbeRex.RealClassGenerator;

public class ObserverSetterMethod extends AbstractMethod {

	/**
	 * Describes the observer field whose name, type, finality and containing type shape the
	 * generated text.
	 */
	private Field field;
	
	public ObserverSetterMethod(Field field) {
		this.field = field;
	}
	
	/**
	 * The final check sits in the else branch, so it runs only when the observer already exists,
	 * and a first assignment never throws. It compares the value returned by the getter on
	 * getThis() with the argument using isTheSameAs. On a mismatch it throws a persistence
	 * exception that names the field and its containing type. Unlike the many-getter, the setter
	 * call here has no try/catch.
	 */
	@Override
	public String getMethod() {
		// Creates the observer object if missing, rejects changes of final fields and sets the observee
		return
		"if (this." + field.getName()  + " == null) {\n" +
		"\t\t\tthis." + GetterSetterGenerator.generateSetterName(field.getName()) + "(" + field.getType().getCompleteName(true) + "."  +  RealClassGenerator.generateCreateName(field.getType().getName()) + "(this." + ModelConstants.DelayedPersistenceTestName + "()));\n" +
		"\t\t\tthis." + field.getName() + "." + GetterSetterGenerator.generateSetterName(ModelConstants.MasterName) + "(getThis());\n" +
		"\t\t}" +
		(field.isFinal() ? 
		("else{\n" +
		"\t\t\tif (!this.getThis()." + GetterSetterGenerator.generateGetterName(field.getName()) + "().isTheSameAs(" + field.getName() + "))" + "throw new " + InfrastructureClassNames.PersistenceExceptionName + "(\"Final field " + field.getName() + " in type " +  field.getContainingType().getName() + " has been set already!\",0);\n" +
		"\t\t}"
		) : "" ) +
		"\n" +
		"\t\tthis." + field.getName() + "." + GetterSetterGenerator.generateSetterName(ModelConstants.ObserverClassObserveeFieldName) + "(" + field.getName() + ");";
	}
	
}
