package model.operation;

import model.Field;
import model.ModelConstants;
import model.NameStructure;

import selbeRex.GetterSetterGenerator;

/**
 * Removes the entry at a key from a map of decoratees, or delegates to the observer of the map.
 */
public class DecoratorRemoveMapMethod extends AbstractMethod {

	private Field field;
	private boolean delegatingToObserver;

	public DecoratorRemoveMapMethod(Field field, boolean delegatingToObserver) {
		this.field = field;
		this.delegatingToObserver = delegatingToObserver;
	}

	@Override
	public String getMethod() {
		NameStructure getter = GetterSetterGenerator.generateGetterName(this.field.getName());
		NameStructure remover = this.delegatingToObserver
			? ModelConstants.generateDecoratorRemoveMapName(ModelConstants.ObserverClassObserveeFieldName)
			: Operation.RemoveMapOperationName;
		return "this." + getter + "()." + remover + "(" + Operation.IndexParameterName + ");";
	}

}
