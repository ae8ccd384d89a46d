/*
 * Generates a method body that passes the entry parameter to the map-remove operation of the
 * object returned by the observee getter.
 */
package model.operation;

import model.ModelConstants;

import selbeRex.GetterSetterGenerator;

public class RemoveEntryMapDelegateMethod extends AbstractMethod{

	@Override
	public String getMethod() {
		return "this."+GetterSetterGenerator.generateGetterName(ModelConstants.ObserverClassObserveeFieldName)+"()."+Operation.RemoveMapOperationName+"("+Operation.EntryParameterName+");";
	}

}
