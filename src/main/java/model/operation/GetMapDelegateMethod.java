/*
 * Generates the Java body of get(key) for an observer of a map. The body is a single return
 * statement that passes the index parameter on to the observed object.
 */
package model.operation;

import model.Field;
import model.ModelConstants;

import selbeRex.GetterSetterGenerator;

/**
 * get(key) of an observer of a map: delegates to the observed map.
 */
public class GetMapDelegateMethod extends AbstractMethod {

	private Field field;

	public GetMapDelegateMethod(Field field) {
		this.field = field;
	}

	@Override
	public String getMethod() {
		String getter = GetterSetterGenerator.generateGetterName(ModelConstants.ObserverClassObserveeFieldName)
			+ "()." + Operation.GetMapOperationName;
		// If the field's type before the observer adapter is a decorator, one generated method
		// name replaces the whole getter chain and takes the index directly.
		if (this.field.getOriginalTypeBeforeObserverAdapter().getDefinition().isDecorator())
			getter = ModelConstants.generateDecoratorGetMapName(ModelConstants.ObserverClassObserveeFieldName).toString();
		return "return this." + getter + "(" + Operation.IndexParameterName + ");";
	}

}
