/*
 * Emits the body that reads one decorator from a map-valued field by index. In delegating mode it
 * calls the observee's decorator-get-map method with the index. In real mode it looks up the
 * entry, creates its decorator and casts it to the decorator type.
 */
package model.operation;

import model.Field;
import model.ModelConstants;
import model.NameStructure;

import selbeRex.GetterSetterGenerator;
import selbeRex.JavaTypesGenerator;

public class DecoratorGetMapMethod extends AbstractMethod {

	private Field field;
	private boolean delegatingToObserver;

	public DecoratorGetMapMethod(Field field, boolean delegatingToObserver){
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
		// The name is derived from the observer's observee field name, not from this field's name.
		NameStructure IndexGetter = ModelConstants.generateDecoratorGetMapName(ModelConstants.ObserverClassObserveeFieldName);
		return
				"return " + 
				"this." + 
				Getter + 
				"()" + 
				"." + 
				IndexGetter +
				"(" + Operation.IndexParameterName + ");";
	}

	private String getRealMethod() {
		NameStructure FieldType = JavaTypesGenerator.generateAbstractName(this.field.getDecoratorType().getDefinition(), true, false);
		NameStructure GetterName = GetterSetterGenerator.generateGetterName(this.field.getName());
		// The lookup uses the bare getter prefix as its method name with the index as argument.
		// The create-decorator operation then runs on the entry found.
		return
				"return " + 
				"(" + FieldType + ")"  +
				"this." + 
				GetterName + "()" + "." + 
				GetterSetterGenerator.GetPrefix + 
				"(" + Operation.IndexParameterName + ")" + "." + 
				ModelConstants.CreateDecoratorOperationName +
				"();";
	}

}
