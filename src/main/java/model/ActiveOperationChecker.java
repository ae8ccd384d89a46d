package model;

import java.util.Iterator;

import model.operation.Operation;
import model.operation.Parameter;

/**
 * Checks the active operations of persistent types. Each becomes a command
 * class whose fields hold its parameters and result, so parameter and result
 * types must be model types, the thrown exceptions must be model exceptions and
 * no parameter may take the name of a field the command class has anyway.
 */
public class ActiveOperationChecker {

	private static final NameStructure[] CommandFieldNames = {
		ModelConstants.InvokerFieldName, ModelConstants.ReceiverFieldName, ModelConstants.ResultFieldName,
		ModelConstants.CreateDateFieldInDateClassName, ModelConstants.CommitDateFieldInDateClassName};

	private Model model;

	public ActiveOperationChecker(Model model) {
		this.model = model;
	}

	public void check() throws CheckerException {
		check(model.iteratorOnInterfaces());
		check(model.iteratorOnClasses());
	}

	private void check(Iterator<Type> types) throws CheckerException {
		while (types.hasNext()) {
			Type current = types.next();
			if (current.hasActiveParts() && !current.isTransient())
				check(current);
		}
	}

	private void check(Type type) throws CheckerException {
		Iterator<Operation> operations = type.iteratorOnOperations();
		while (operations.hasNext()) {
			Operation current = operations.next();
			if (current.isSelfOrContainingTypeActive())
				check(current);
		}
	}

	private void check(Operation operation) throws CheckerException {
		if (operation.getType().isExtern())
			throw new CheckerException("Active operations cannot return external types!", operation.getFile(), operation.getType().getStartPosition());
		for (Parameter current : operation.getParameters()) {
			if (current.getType().isExtern())
				throw new CheckerException("Parameters of active operations cannot have external types!", current.getFile(), current.getStartPosition());
			for (NameStructure fieldName : CommandFieldNames) {
				if (current.getName().equals(fieldName))
					throw new CheckerException("Name of this element is reserved for active operations: " + current.getName(), current.getFile(), current.getStartPosition());
			}
		}
		for (UserTypeReference current : operation.getThrownExceptions()) {
			if (current.isExtern())
				throw new CheckerException("Active operations cannot throw external exceptions!", current.getFile(), current.getStartPosition());
		}
	}

}
