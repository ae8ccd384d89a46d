package model.operation;

import model.Type;

import selbeRex.JavaTypesGenerator;

/**
 * Body of an event operation: creates the event message, executes it, tells the observers
 * and returns the result of the execution.
 */
public class EventMethod extends AbstractMethod {

	private Type type;
	private Operation operation;

	public EventMethod(Type type, Operation operation) {
		this.type = type;
		this.operation = operation;
	}

	@Override
	public String getMethod() {
		String eventName = JavaTypesGenerator.generateEventName(this.type, this.operation, true);
		StringBuffer arguments = new StringBuffer();
		for (Parameter current : this.operation.getParameters())
			arguments.append(current.getName() + ", ");
		return eventName + " event = new " + eventName + "(" + arguments + "getThis());\n\t\t" +
			"event.execute();\n\t\t" +
			"getThis()." + Operation.UpdateObserversOperationName + "(event);\n\t\t" +
			(this.operation.getType().isVoidTypeReference() ? "" : "return ") + "event.getResult();";
	}

}
