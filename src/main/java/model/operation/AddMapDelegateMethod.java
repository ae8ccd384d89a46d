/*
 * Emits a single return statement that delegates adding a map entry to the observee, passing the
 * index and observee parameters.
 */
package model.operation;

import model.Field;
import model.ModelConstants;

import selbeRex.GetterSetterGenerator;

public class AddMapDelegateMethod extends AbstractMethod {
	
	private Field field;
	
	public AddMapDelegateMethod(Field field){
		this.field = field;
	}
	
	@Override
	public String getMethod() {
		String Getter = GetterSetterGenerator.generateGetterName(ModelConstants.ObserverClassObserveeFieldName) + "()." 
			+ Operation.AddMapOperationName;
		
		// For a decorator type, the whole call target becomes the decorator put-map method on
		// this, which bypasses the observee getter.
		if (this.field.getOriginalTypeBeforeObserverAdapter().getDefinition().isDecorator())
		{
			Getter = ModelConstants.generateDecoratorPutMapName(ModelConstants.ObserverClassObserveeFieldName).toString();

		}
		
		
		return "return this." + Getter
		+ "(" + Operation.IndexParameterName + 
			", " + Operation.ObserveeParameterName +  ");";
	}

}
