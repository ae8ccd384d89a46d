/*
 * Selects the result handling of an operation by visiting its result type. decide dispatches on
 * the type, and each handler calls the matching generate method of the given
 * JavaFacadeOperationsGenerator with the operation. Texts share the string handling, and observed
 * references share the single object handling. Maps end generation with an Error.
 */
package selbeRex;

import model.DateTypeReference;
import model.FractionTypeReference;
import model.IntegerTypeReference;
import model.ObserveManyReference;
import model.StringTypeReference;
import model.TextTypeReference;
import model.TimeStampTypeReference;
import model.UserTypeReference;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceMap;
import model.VoidTypeReference;
import model.operation.Operation;

/**
 * Lets a facade generator write the result handling of a database operation that fits its result type.
 */
class ResultTypeDecider implements ResultTypeReferenceVisitor {

	private Operation operation;
	private JavaFacadeOperationsGenerator generator;

	protected ResultTypeDecider(Operation operation, JavaFacadeOperationsGenerator generator) {
		this.operation = operation;
		this.generator = generator;
	}

	protected void decide() {
		// Only one handler runs per call, so each call to decide writes one result handling into
		// the facade generator.
		this.operation.getType().accept(this);
	}

	/**
	 * The void handling is the only one called without the operation.
	 */
	public void handleVoidTypeReference(VoidTypeReference voidTypeReference) {
		this.generator.generateVoidResult();
	}

	public void handleStringTypeReference(StringTypeReference stringTypeReference) {
		this.generator.generateStringResult(this.operation);
	}

	/**
	 * A text result is handled exactly like a string result.
	 */
	public void handleTextTypeReference(TextTypeReference reference) {
		this.generator.generateStringResult(this.operation);
	}

	public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {
		this.generator.generateIntegerResult(this.operation);
	}

	public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
		this.generator.generateFractionResult(this.operation);
	}

	public void handleDateTypeReference(DateTypeReference reference) {
		this.generator.generateDateResult(this.operation);
	}

	public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
		this.generator.generateTimeStampResult(this.operation);
	}

	public void handleUserTypeReference(UserTypeReference userTypeReference) {
		this.generator.generateUserTypeResult(this.operation);
	}

	/**
	 * An observed reference returns a single object, so it takes the user type path.
	 */
	public void handleObserveManyReference(ObserveManyReference reference) {
		this.handleUserTypeReference(reference);
	}

	public void handleUserTypeReferenceMany(UserTypeReferenceMany userReferenceTypeMany) {
		this.generator.generateUserTypeManyResult(this.operation);
	}

	public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
		// Maps are rejected here as in the parameter visitors, so an operation with a map result
		// fails generation.
		throw new Error("Map types are not allowed in operations!");
	}

}
