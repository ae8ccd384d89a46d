/*
 * Emits the body that stores a decorator at an index in a map-valued field. In delegating mode it
 * forwards the index and entry to the observee's decorator-put-map method. In real mode it calls
 * the field's add-map operation with the index and the entry's decoratee, cast to the field's
 * type. When access restrictions are on, the entry is first cast to the decorator type's public
 * name.
 */
package model.operation;

import cymeRel.Settings;

import model.Field;
import model.ModelConstants;
import model.NameStructure;

import selbeRex.GetterSetterGenerator;
import selbeRex.JavaTypesGenerator;

public class DecoratorPutMapMethod extends AbstractMethod {

	private Field field;
	private boolean delegatingToObserver;

	public DecoratorPutMapMethod(Field field, boolean delegatingToObserver){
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
		// The name is derived from the observer's observee field name, and the index is passed
		// before the entry.
		NameStructure Changer = ModelConstants.generateDecoratorPutMapName(ModelConstants.ObserverClassObserveeFieldName);
		return 
				"this." + 
				Getter +
				"()" + 
				"." + 
				Changer +
				"(" +
				Operation.IndexParameterName +
				"," +
				Operation.EntryParameterName +
				");";
	}

	private String getRealMethod() {
		NameStructure FieldType = JavaTypesGenerator.generateAbstractName(this.field.getType().getDefinition(), true, false);
		NameStructure GetterName = GetterSetterGenerator.generateGetterName(this.field.getName());
		NameStructure DecorateeGetter = GetterSetterGenerator.generateGetterName(ModelConstants.DecorateeFieldName);
		// With access restrictions on, the entry is cast to the decorator type's name generated
		// with both flags true before its decoratee getter is called.
		String parameter2PublicTypeCastStart = Settings.settings.isWithoutAccessRestrictions() ? "" :	"((" + 
				JavaTypesGenerator.generateAbstractName(field.getDecoratorType().getDefinition(), true, true) + 
				")";
		String parameter2PublicTypeCastEnd = Settings.settings.isWithoutAccessRestrictions() ? "" :	")";
		// The map stores the unwrapped decoratee under the index, not the decorator passed in.
		return 
				"this." + 
				GetterName +
				"()" +
				"." +
				Operation.AddMapOperationName +
				"(" +
				Operation.IndexParameterName + 
				"," +
				" (" + FieldType + ")" + 
				parameter2PublicTypeCastStart +
				Operation.EntryParameterName +
				parameter2PublicTypeCastEnd + "." + 
				DecorateeGetter +
				"()" +
				");";
	}

}
