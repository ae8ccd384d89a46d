/*
 * Emits the body that returns an iterator over a many-valued field's decorators. In delegating
 * mode it returns the observee's iterator-decorator-many result. In real mode it passes the
 * field's own iterator to a new DecoratorIterator typed by the decorator type.
 */
package model.operation;

import model.Field;
import model.ModelConstants;
import model.NameStructure;

import selbeRex.GetterSetterGenerator;
import selbeRex.JavaTypesGenerator;

public class DecoratorIteratorManyMethod extends AbstractMethod {

	private Field field;
	private boolean delegatingToObserver;

	public DecoratorIteratorManyMethod(Field field, boolean delegatingToObserver) {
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
		NameStructure Getter = GetterSetterGenerator.generateGetterName(this.field.getName());
		// The iterator name is derived from the observer's observee field name, not from this
		// field's name.
		NameStructure Iterator = ModelConstants.generateIteratorDecoratorManyName(ModelConstants.ObserverClassObserveeFieldName);
		return 
				"return " +
				"this." + 
				Getter + 
				"()" + "." + 
				Iterator +
				"();";
	}

	private String getRealMethod() {
		NameStructure FieldGetter = GetterSetterGenerator.generateGetterName(this.field.getName());
		NameStructure DecoratorTypeName = JavaTypesGenerator.generateAbstractName(
				this.field.getDecoratorType().getDefinition(), true, false);
		// Unlike the add and get bodies, this one reaches the field through plain this rather than
		// a cast getThis.
		return 
				"return new persistence.SearchListRoot.DecoratorIterator<" + 
				DecoratorTypeName + ">" + "(this." + 
				FieldGetter + "()" + ".iterator()" + ");";
	}

}
