/*
 * Generates a body that iterates over the observee collection and calls update, with the update
 * parameter, on every observer in iteration order.
 */
package model.operation;

import constants.InfrastructureClassNames;

import model.ModelConstants;

import selbeRex.GetterSetterGenerator;

public class SubjectUpdateMethod extends AbstractMethod {

	public SubjectUpdateMethod(){
		super();
	}
	
	@Override
	public String getMethod() {
		StringBuilder cadenaSalida = new StringBuilder();

		// The loop only reads the collection and removes nothing through the iterator; an empty
		// collection produces no update calls.
		cadenaSalida.append("java.util.Iterator<"+InfrastructureClassNames.ObserverInterfaceName+"> observers = getThis()."+GetterSetterGenerator.generateGetterName(ModelConstants.ObserverClassObserveeFieldName)+"().iterator();").
					append("\n\t\t").
					append("while (observers.hasNext()){").
					append("\n\t\t\t").
					append(InfrastructureClassNames.ObserverInterfaceName).
					append(" current = observers.next();").
					append("\n\t\t\t").
					append("current.update(").
					append(Operation.UpdateParameterName).
					append(");").
					append("\n\t\t").
					append("}");

		return cadenaSalida.toString();
	}
	
}
