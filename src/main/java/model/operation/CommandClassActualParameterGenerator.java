package model.operation;

import model.TypeReference;

import selbeRex.DefaultValueGenerator;

/*
 * Generates the actual parameters of the create call of the command class of an operation:
 * the base-typed parameters of the operation, then an initial value for a base-typed result, e.g.
 * par1, par2, 0, 
 */
class CommandClassActualParameterGenerator {
	private Operation operation;

	protected CommandClassActualParameterGenerator(Operation operation) {
		this.operation = operation;
	}

	protected String generate() {
		String result = "";
		for (Parameter current : this.operation.getParameters()) {
			if (current.getType().isBaseTypeReference())
				result += current.getName() + ", ";
		}
		if (!this.operation.getType().isVoidTypeReference() && this.operation.getType().isBaseTypeReference()) {
			DefaultValueGenerator initialValue = new DefaultValueGenerator();
			((TypeReference) this.operation.getType()).accept(initialValue);
			result += initialValue.generate() + ", ";
		}
		return result;
	}

}
