/*
 * Emits the body that returns all decorators of a many-valued field. In delegating mode it returns
 * the observee's fetch-decorator-many result through the field getter. In real mode it builds a
 * new search list of the decorator type. It then walks the underlying list, calls the
 * create-decorator operation on each entry, casts the result and adds it.
 */
package model.operation;

import model.Field;
import model.ModelConstants;
import model.NameStructure;
import model.SystemType;

import selbeRex.GetterSetterGenerator;
import selbeRex.JavaTypesGenerator;

public class DecoratorGetManyMethod extends AbstractMethod {

	
	private Field field;
	private boolean delegatingToObserver;

	public DecoratorGetManyMethod(Field field, boolean delegatingToObserver) {
		this.field = field;
		this.delegatingToObserver = delegatingToObserver;
	}

	public String getMethod() {
		if (this.delegatingToObserver) {
			return this.getDelegatingMethod();
		} else {
			return this.getRealMethod();
		}
	}
	
	private String getDelegatingMethod() {
		NameStructure Getter = GetterSetterGenerator.generateGetterName(field.getName());
		NameStructure SetGetter = ModelConstants.generateFetchDecoratorManyName(ModelConstants.ObserverClassObserveeFieldName);
		return
			"return " + 
			"this." + 
			Getter + 
			"()" + 
			"." + 
			SetGetter +
			"();";
	}

	private String getRealMethod() {
		// The decorator type's definition must be a SystemType, or this cast throws
		// ClassCastException during generation.
		SystemType decoratorType = (SystemType)this.field.getDecoratorType().getDefinition();
		NameStructure SearchListName = JavaTypesGenerator.generateSearchListName(decoratorType);
		NameStructure entryType = JavaTypesGenerator.generateAbstractName(this.field.getType().getDefinition(), true, false);
		NameStructure decoratorTypeName = JavaTypesGenerator.generateAbstractName(decoratorType, true, false);
		NameStructure GetterName = GetterSetterGenerator.generateGetterName(field.getName());
		NameStructure GetThis = ModelConstants.generateGetThisWithCast(this.field.getContainingType());
		// The generated code builds a new list object on each call and fills it in the order that
		// getList() yields the entries.
		return 
			SearchListName + " result = new " + 
			SearchListName + "();\n\t\t" + 
			"for(" +
			entryType + " entry : " + GetThis + "." + GetterName + "()" + ".getList()) result.add((" + decoratorTypeName + ") entry." + ModelConstants.CreateDecoratorOperationName + "());\n\t\t" + 
			"return result; ";
	}
	

}
