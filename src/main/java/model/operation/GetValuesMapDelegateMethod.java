/*
 * Generates the Java body of getValues() for an observer of a map. The body is a single return
 * statement that calls the observed object's values accessor without arguments.
 */
package model.operation;

import model.Field;
import model.ModelConstants;

import selbeRex.GetterSetterGenerator;

/**
 * getValues() of an observer of a map: delegates to the observed map.
 */
public class GetValuesMapDelegateMethod extends AbstractMethod {

	private Field field;

	public GetValuesMapDelegateMethod(Field field) {
		this.field = field;
	}

	@Override
	public String getMethod() {
		String getter = GetterSetterGenerator.generateGetterName(ModelConstants.ObserverClassObserveeFieldName)
			+ "()." + Operation.GetValuesMapOperationName;
		// For a decorator, one generated method name replaces the getter chain, giving "return
		// this." plus that name plus "();".
		if (this.field.getOriginalTypeBeforeObserverAdapter().getDefinition().isDecorator())
			getter = ModelConstants.generateDecoratorValuesMapName(ModelConstants.ObserverClassObserveeFieldName).toString();
		return "return this." + getter + "();";
	}

}
