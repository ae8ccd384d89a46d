/*
 * Emits a getter body that passes the field's raw contents to the field's filter method and
 * returns what it gives back. For observer fields the contents are reached through the observee
 * getter first. They are read with getValues when the field's original type is a map, and with
 * getList otherwise.
 */
package model.operation;

import model.Field;
import model.ModelConstants;
import model.NameStructure;

import selbeRex.GetterSetterGenerator;

public class FilteredGetterMethod extends AbstractMethod {

	private Field field;

	public FilteredGetterMethod(Field filteredField) {
		this.field = filteredField;
	}

	@Override
	public String getMethod() {
		return "\t\t return getThis()."
			+ GetterSetterGenerator.generateFilterName(this.field.getName())
			+ "(getThis()." + GetterSetterGenerator.generateGetterName(field.getName()) 
			+ "()." + (this.field.isObserver()? GetterSetterGenerator.generateGetterName(new NameStructure(ModelConstants.ObserverClassObserveeFieldName + "().")) : "") +
			(this.field.getOriginalTypeBeforeObserverAdapter().isMap()? "getValues" : "getList")  + "());";
	}

}
