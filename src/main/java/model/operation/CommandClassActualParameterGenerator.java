package model.operation;

import constants.PackageStructureConstants;

import model.DateTypeReference;
import model.FractionTypeReference;
import model.IntegerTypeReference;
import model.ModelConstants;
import model.ObserveManyReference;
import model.StringTypeReference;
import model.StringTypeRestriction;
import model.TextTypeReference;
import model.TimeStampTypeReference;
import model.TypeReference;
import model.TypeReferenceVisitor;
import model.UserTypeReference;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceMap;

import selbeRex.GeneratorConstants;

/*
 * Generates the actual parameters of the create call of the command class of an operation:
 * the base-typed parameters of the operation, then an initial value for a base-typed result, e.g.
 * par1, par2, 0, 
 */
class CommandClassActualParameterGenerator implements TypeReferenceVisitor {
	private Operation operation;
	private String result;

	protected CommandClassActualParameterGenerator(Operation operation) {
		this.operation = operation;
		this.result = "";
	}

	protected String generate() {
		for (Parameter current : this.operation.getParameters()) {
			if (current.getType().isBaseTypeReference())
				this.result += current.getName() + ", ";
		}
		if (!this.operation.getType().isVoidTypeReference() && this.operation.getType().isBaseTypeReference())
			((TypeReference) this.operation.getType()).accept(this);
		return this.result;
	}

	@Override
	public void handleStringTypeReference(StringTypeReference stringTypeReference) {
		if (stringTypeReference.getDefinition().isStringRestriction())
			this.result += GeneratorConstants.generateRegularExpressionDefaultCall(
				(StringTypeRestriction) stringTypeReference.getDefinition()) + ", ";
		else
			this.result += "\"\", ";
	}

	@Override
	public void handleTextTypeReference(TextTypeReference reference) {
		this.result += "\"\", ";
	}

	@Override
	public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {
		this.result += "0, ";
	}

	@Override
	public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
		this.result += PackageStructureConstants.getCompleteJavaFraction() + "." + ModelConstants.FractionNullValueConstantName + ", ";
	}

	@Override
	public void handleDateTypeReference(DateTypeReference reference) {
		this.result += "new java.sql.Date(System.currentTimeMillis()), ";
	}

	@Override
	public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
		this.result += "new java.sql.Timestamp(System.currentTimeMillis()), ";
	}

	@Override
	public void handleUserTypeReference(UserTypeReference userTypeReference) {
		// user-typed values are set after the creation
	}

	@Override
	public void handleObserveManyReference(ObserveManyReference reference) {
		// user-typed values are set after the creation
	}

	@Override
	public void handleUserTypeReferenceMany(UserTypeReferenceMany userReferenceTypeMany) {
		// user-typed values are set after the creation
	}

	@Override
	public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
		// user-typed values are set after the creation
	}

}
