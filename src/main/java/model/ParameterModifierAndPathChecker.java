/*
 * Validates parameter modifiers and preset and provider paths for every type the model iterates.
 * check walks each type. Server types go down the checkServer chain: operations, then parameters,
 * then one parameter's modifiers, provider path and preset path. All other types go down the
 * checkForServerInformation chain, which rejects any preset, provider, checked or PASSWORD marking
 * on their parameters. The first CheckerException thrown stops the whole walk.
 */
package model;

import java.util.Iterator;

import model.expression.AdditionalExpressionCheck;
import model.expression.ExpressionChecker;
import model.expression.SequenceExpression;
import model.expression.SimpleExpression;
import model.operation.Operation;
import model.operation.Parameter;

public class ParameterModifierAndPathChecker {

	private Model model;

	public ParameterModifierAndPathChecker(Model model) {
		this.model = model;
	}

	public void check() throws CheckerException {
		Iterator<Type> types = model.iteratorOnClasses();
		while (types.hasNext()) {
			Type current = types.next();
			// The cast on the server branch depends on isServer being true only for Server
			// objects; any other object reaching it throws a ClassCastException.
			if (!current.isServer()) {
				checkForServerInformation(current);
			} else {
				checkServer((Server) current);
			}
		}
	}

	private void checkServer(Server server) throws CheckerException {
		Iterator<Operation> operations = server.iteratorOnOperations();
		while (operations.hasNext()) {
			Operation current = operations.next();
			checkServer(server, current);
		}
		
	}

	private void checkServer(Server server, Operation operation) throws CheckerException {
		Iterator<Parameter> parameters = operation.getParameters().iterator();
		// first marks the operation's first parameter and is cleared after one iteration, so the
		// rule below applies to that parameter alone.
		boolean first = true;
		while (parameters.hasNext()) {
			Parameter current = parameters.next();
			TypeReference currentType = current.getType();
			// An object-typed, single-valued first parameter may not carry a preset, because
			// dependent presets of other parameters start from it (see checkPresetPath). A first
			// parameter that fails any of the other three conditions passes this test.
			if (first && currentType.getDefinition().isType() && currentType.isNotManyOrMap() && current.hasPreset()) {
				throw new CheckerException("First parameter must not have preset path!", server.getFile(),
						current.getStartPosition());
			}
			first = false;
			checkServer(server, operation, current);
		}
	}

	
	
	private void checkServer(Server server, Operation operation, Parameter parameter) throws CheckerException {
		// PASSWORD is allowed only when the declared type's definition equals the shared string
		// type.
		if (parameter.isPassword() && ! parameter.getType().getDefinition().equals(StringType.getTheStringType())) {
			throw new CheckerException("Only parameter of string type can have modifier PASSWORD!",server.getFile(),
					parameter.getStartPosition());
		}
		// A base-typed parameter must have an empty provider path; only non-base parameters may
		// take one.
		if (parameter.getType().isBaseTypeReference() && ! parameter.getProviderPath().isEmpty()) {
			throw new CheckerException("Provider pathes are allowed for non-base-typed parameters!",server.getFile(),
					parameter.getStartPosition());
		}
		
		
		// The provider path is checked even when it is empty and is marked as not a client path;
		// errors are reported at the parameter's start position.
		new ExpressionChecker(model,server,operation).check(parameter.getProviderPath(), new AdditionalExpressionCheck() {
			@Override
			public int getContextPosition() {
				return parameter.getStartPosition();
			}
			@Override
			public boolean isClientPath() {
				return false;
			}
		});
		checkPresetPath(server,operation,parameter );
	}

	
	// checks the preset path against the parameter type; returns null if there is no preset path
	private SystemType checkPresetPath(Server server, Operation operation, Parameter parameter) throws CheckerException {
		SequenceExpression presetPath = parameter.getPresetPath();
		// An empty preset returns null early. The caller discards the result either way, so only
		// the exceptions matter.
		if (presetPath.isEmpty()) {
			return null;
		}
		SimpleExpression first = presetPath.getFirst();
		
		// A dependent preset must name the operation's first parameter as its first element. For
		// op(a, b), a preset on b of a.x passes and c.x fails. next() cannot fail here because the
		// list holds at least this parameter.
		if (presetPath.shallBeDependent() && ! (first.getName().equals(operation.getParameters().iterator().next().getName()))) {
			throw new CheckerException("Presets must start at first parameter!",server.getFile(),
					parameter.getStartPosition());
		}
		
		// The preset is checked against the parameter's own type as target and flagged as a client
		// path; the type the checker resolves is returned.
		return new ExpressionChecker(model,server,operation).checkWithTargetType(parameter.getPresetPath(),parameter.getType() , new AdditionalExpressionCheck() {

			@Override
			public int getContextPosition() {
				return parameter.getStartPosition();
			}

			@Override
			public boolean isClientPath() {
				return true;
			}
		});
		
	}

	private void checkForServerInformation(Type type) throws CheckerException {
		Iterator<Operation> operations = type.iteratorOnOperations();
		while (operations.hasNext()) {
			Operation current = operations.next();
			checkForServerInformation(current);
		}
		
	}

	private void checkForServerInformation(Operation operation) throws CheckerException {
		Iterator<Parameter> parameters = operation.getParameters().iterator();
		while (parameters.hasNext()) {
			Parameter current = parameters.next();
			checkForServerInformation(current);
		}
	}

	/**
	 * Non-server types accept none of these markings. Each test throws at the parameter and
	 * reports the model's file rather than the type's.
	 */
	private void checkForServerInformation(Parameter parameter) throws CheckerException {
		if (parameter.hasPreset()) {
			throw new CheckerException("Preset path shall be empty!", model.getFile(),
					parameter.getStartPosition());
		}
		if (parameter.hasProvider()) {
			throw new CheckerException("Provider path shall be empty!", model.getFile(),
					parameter.getStartPosition());
		}
		
		if (parameter.isChecked()) {
			throw new CheckerException("Only server operation can be checked!", model.getFile(),
					parameter.getStartPosition());
		}
		
		if (parameter.isPassword()) {
			throw new CheckerException("Only server operation can have modifier PASSWORD", model.getFile(),
					parameter.getStartPosition());
		}
	}

}
