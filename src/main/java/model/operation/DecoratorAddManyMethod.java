/*
 * Emits the body of an add operation for a many-valued decorated field. In delegating mode it
 * calls the observee field's add-decorator method through the field getter. In real mode it
 * unwraps the entry to its decoratee and adds that to the underlying list through a cast getThis.
 * When access restrictions are on, the entry is first cast to the decorator type's public name.
 */
package model.operation;

import cymeRel.Settings;

import model.Field;
import model.ModelConstants;
import model.NameStructure;

import selbeRex.GetterSetterGenerator;
import selbeRex.JavaTypesGenerator;

public class DecoratorAddManyMethod extends AbstractMethod {

	private Field field;
	/**
	 * Fixed at construction, so each instance always produces the same one of the two bodies.
	 */
	private boolean delegatingToObserver;

	public DecoratorAddManyMethod(Field field, boolean delegatingToObserver) {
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
		// The adder name is derived from the observer's observee field name, not from this field's
		// name.
		NameStructure Adder = ModelConstants.generateAddDecoratorManyName(ModelConstants.ObserverClassObserveeFieldName);
		return 
				"this." + 
				Getter + 
				"()" + 
				"." + 
				Adder + 
				"(" + 
				Operation.EntryParameterName +
				");";
	}

	private String getRealMethod() {
		NameStructure GetterName = GetterSetterGenerator.generateGetterName(this.field.getName());
		NameStructure DecoratorTypeName = JavaTypesGenerator.generateAbstractName(this.field.getType().getDefinition(), true, false);
		NameStructure DecorateeGetterName = GetterSetterGenerator.generateGetterName(ModelConstants.DecorateeFieldName);
		NameStructure GetThis = ModelConstants.generateGetThisWithCast(this.field.getContainingType());
		// With access restrictions on, the entry parameter is wrapped in a cast to the decorator
		// type's name generated with both flags true. Without them the entry is used as is.
		String parameter2PublicTypeCastStart = Settings.settings.isWithoutAccessRestrictions() ? "" :	"((" + 
				JavaTypesGenerator.generateAbstractName(field.getDecoratorType().getDefinition(), true, true) + 
				")";
		String parameter2PublicTypeCastEnd = Settings.settings.isWithoutAccessRestrictions() ? "" :	")";
		// The list receives the decoratee, cast to the field's type, and not the decorator object
		// passed in.
		return 
			GetThis + "." +
			GetterName + "()" + "." + 
			"add(" + 
			"(" +  DecoratorTypeName + ")" +	
			parameter2PublicTypeCastStart +
			Operation.EntryParameterName +
			parameter2PublicTypeCastEnd + "." + 
			DecorateeGetterName + "()" +
			");";

	}



}
