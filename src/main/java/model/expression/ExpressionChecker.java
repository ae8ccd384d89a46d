/*
 * Walks a path step by step from a start type, resolving each step to a field or operation of the
 * current type and recording it as the step's definition. checkPath holds the current type, and
 * the local visitor StepChecker routes each step to the attribute or the operation check.
 * Operation arguments are themselves paths, checked recursively through checkWithTargetType. Every
 * error becomes a CheckerException at the context position of the additional check, in the
 * server's file.
 */
package model.expression;

import java.util.Iterator;

import model.CheckerException;
import model.Field;
import model.FieldList;
import model.Model;
import model.OperationApplication;
import model.Server;
import model.SystemType;
import model.Type;
import model.TypeReference;
import model.operation.Operation;
import model.operation.Parameter;

/**
 * Checks a path of a parameter of a server operation against the model and identifies its steps.
 * A path starts at the server or, if it is dependent, at a parameter of the operation.
 * Errors are reported at the context position in the server's file.
 */
public class ExpressionChecker {

	/**
	 * Start of non-dependent paths and the file of every error report.
	 */
	private Server server;
	/**
	 * Supplies the parameters a dependent path may start from.
	 */
	private Operation operation;

	/**
	 * @param model the model the server belongs to; the path is resolved from the server
	 */
	public ExpressionChecker(Model model, Server server, Operation operation) {
		this.server = server;
		this.operation = operation;
	}

	/**
	 * Checks the path; an empty path is fine.
	 */
	public void check(SequenceExpression path, AdditionalExpressionCheck check) throws CheckerException {
		// An empty path is accepted without setting any step definitions.
		if (!path.isEmpty())
			checkPath(path, check);
	}

	/**
	 * Checks the path and that its result fits the target type.
	 * @return the type the path reaches, null for an empty path
	 */
	public SystemType checkWithTargetType(SequenceExpression path, TypeReference target,
			AdditionalExpressionCheck check) throws CheckerException {
		// The null result tells callers the path was empty; no target check is made then.
		if (path.isEmpty())
			return null;
		SystemType result = checkPath(path, check);
		// Type first, then cardinality: a path ending in a single Customer against a target of
		// type Customer ** passes fits but fails the many check.
		if (!fits(result, target.getDefinition()))
			throw error("Path does not lead to type " + target.getName() + "!", check);
		if (path.hasManyResult() != target.isMany())
			throw error(target.isMany() ? "Path must lead to a collection!" : "Path must not lead to a collection!", check);
		return result;
	}

	private boolean fits(SystemType source, SystemType target) {
		// Identity suffices for singleton types such as text; other pairs match only when both are
		// Types and the source is a subtype of the target.
		if (source == target)
			return true;
		return source instanceof Type && target instanceof Type && ((Type) source).isSubTypeOf((Type) target);
	}

	private SystemType checkPath(SequenceExpression path, AdditionalExpressionCheck check) throws CheckerException {
		Iterator<SimpleExpression> steps = path.iterator();
		// Non-dependent paths start at the server itself.
		SystemType current = server;
		// The first step of a dependent path names a parameter; it is consumed here, and the start
		// type becomes that parameter's type.
		if (path.shallBeDependent()) {
			Parameter start = checkFirstDependentStep(steps.next(), check);
			path.setDependent(start);
			current = start.getType().getDefinition();
		}
		while (steps.hasNext()) {
			SimpleExpression step = steps.next();
			// last is true only for the final step, which relaxes the client checks in
			// checkAttributeSelection.
			current = checkStep(current, step, !steps.hasNext(), check);
		}
		return current;
	}

	private Parameter checkFirstDependentStep(SimpleExpression first, AdditionalExpressionCheck check) throws CheckerException {
		// Only an attribute selection can name a parameter; an operation application cannot start
		// a dependent path.
		if (!(first instanceof AttributeSelection))
			throw error("Dependent path must start at a parameter!", check);
		for (Parameter current : operation.getParameters()) {
			// The first parameter with an equal name is taken.
			if (current.getName().equals(first.getName())) {
				first.setDefinition(current);
				return current;
			}
		}
		throw error("No parameter " + first.getName() + " in operation " + operation.getName() + "!", check);
	}

	private SystemType checkStep(final SystemType source, SimpleExpression step, final boolean last,
			final AdditionalExpressionCheck check) throws CheckerException {
		// A value that is not a Type has no fields or operations, so any step after it is
		// rejected.
		if (!(source instanceof Type))
			throw error("Path step " + step.getName() + " follows a value without fields or operations!", check);
		// Local visitor capturing source, last and check; it leaves the step's type in result,
		// which is returned below.
		class StepChecker implements ExpressionStepExceptionVisitor<CheckerException> {
			SystemType result;

			@Override
			public void handleGetterStep(AttributeSelection selection) throws CheckerException {
				result = checkAttributeSelection((Type) source, selection, last, check);
			}

			@Override
			public void handleOperationStep(OperationApplication application) throws CheckerException {
				result = checkOperationApplication((Type) source, application, check);
			}
		}
		StepChecker checker = new StepChecker();
		step.accept(checker);
		return checker.result;
	}

	private SystemType checkAttributeSelection(Type source, AttributeSelection step, boolean last,
			AdditionalExpressionCheck check) throws CheckerException {
		// Existence is checked before get, which reads by the long name.
		FieldList fields = source.getAllAccessibleFields(false);
		if (!fields.contains(step.getName()))
			throw error("No field " + step.getName() + " in type " + source.getName() + "!", check);
		Field field = fields.get(step.getName().getLongName());
		// The step yields the field's type before any observer adapter.
		TypeReference type = field.getOriginalTypeBeforeObserverAdapter();
		SystemType result = type.getDefinition();
		// Client paths may use only client-visible fields and, except at the end, must pass
		// through single objects of classes.
		if (check.isClientPath()) {
			if (field.isServerOnly() || field.isClientAsString() || result.isServerOnly())
				throw error("Field " + step.getName() + " is not visible for the client!", check);
			// In a.b.c with b a list, b is not last, so the path fails; a.b with b a list ends
			// there and passes.
			if (!last && (type.isManyOrMap() || result.isInterface()))
				throw error("Inner steps of a client path must lead to single objects of classes!", check);
		}
		// Recorded only after all checks have passed.
		step.setDefinition(field);
		return result;
	}

	private SystemType checkOperationApplication(Type source, OperationApplication step,
			AdditionalExpressionCheck check) throws CheckerException {
		// Operations are refused on client paths before any lookup.
		if (check.isClientPath())
			throw error("Client paths must not apply operations!", check);
		Operation applied = findOperation(source, step);
		if (applied == null)
			throw error("No operation " + step.getName() + " with " + step.getArguments().size()
					+ " parameters in type " + source.getName() + "!", check);
		// A step must yield a value, so an operation returning void is rejected.
		if (applied.getType().isVoidTypeReference())
			throw error("Operation " + step.getName() + " in path must return a result!", check);
		// findOperation matched the argument count, so next() has a parameter for each argument.
		Iterator<Parameter> parameters = applied.getParameters().iterator();
		for (SequenceExpression argument : step.getArguments()) {
			if (argument.isEmpty())
				throw error("Empty argument of operation " + step.getName() + "!", check);
			// Each argument is checked recursively against its parameter's type, with the same
			// server and operation.
			checkWithTargetType(argument, parameters.next().getType(), check);
		}
		step.setDefinition(applied);
		return applied.getType().getDefinition();
	}

	private Operation findOperation(Type source, OperationApplication step) {
		// The first operation of that name with the right parameter count is taken; argument types
		// play no part in the choice.
		for (Operation current : source.getCompleteInterface().getByName(step.getName())) {
			if (current.getParameters().getLength() == step.getArguments().size())
				return current;
		}
		return null;
	}

	private CheckerException error(String message, AdditionalExpressionCheck check) {
		// Errors point to the check's context position, not to the failing step.
		return new CheckerException(message, server.getFile(), check.getContextPosition());
	}

}
