/*
 * Turns a result type reference into the text of one default-value argument that ends in ", ", by
 * letting the type call back into the matching handler. Strings and texts give an empty string
 * literal, integers give 0, fractions give the fraction class's null-value constant, and dates and
 * timestamps give a current-time constructor call. User, observe-many, many and void references
 * leave the text empty. Map references stop generation with an Error.
 */
package model.operation;

import constants.PackageStructureConstants;

import model.DateTypeReference;
import model.FractionTypeReference;
import model.IntegerTypeReference;
import model.ModelConstants;
import model.ObserveManyReference;
import model.ResultTypeReference;
import model.StringTypeReference;
import model.TextTypeReference;
import model.TimeStampTypeReference;
import model.UserTypeReference;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceMap;
import model.VoidTypeReference;

import selbeRex.ResultTypeReferenceVisitor;

class CommandReturnTypeGenerator implements ResultTypeReferenceVisitor {
	private ResultTypeReference type;
	/**
	 * Starts empty, so a type whose handler sets nothing yields "". Handlers overwrite it rather
	 * than append, so the output is a single fragment.
	 */
	private String result;

	public CommandReturnTypeGenerator(ResultTypeReference type) {
		this.type = type;
		this.result = "";
	}

	public String generate() {
		// accept dispatches to exactly one handler below, and that handler decides what result
		// holds.
		this.type.accept(this);
		return this.result;
	}

	public void handleStringTypeReference(StringTypeReference stringTypeReference)  {
		this.handleStringTypes();
	}
	
	public void handleTextTypeReference(TextTypeReference reference) {
		this.handleStringTypes();
	}
	
	private void handleStringTypes() {
		// String and text references share the same empty literal "\"\", ".
		this.result = "\"\", ";
	}
	
	public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference)  {
		this.result = "0, ";
	}
	
	public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
		// Gives the fraction class's full name, a dot and the null-value constant name, followed
		// by ", ".
		this.result = PackageStructureConstants.getCompleteJavaFraction() + "." + ModelConstants.FractionNullValueConstantName + ", ";
	}
	
	@Override
	public void handleDateTypeReference(DateTypeReference reference) {
		// The expression is emitted as text, so the current time is read when the generated code
		// runs, not during generation.
		this.result = "new java.sql.Date(System.currentTimeMillis()), ";
	}

	@Override
	public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
		this.result = "new java.sql.Timestamp(System.currentTimeMillis()), ";
	}
	
	public void handleUserTypeReference(UserTypeReference userTypeReference) {
	}

	  public void handleObserveManyReference(ObserveManyReference reference) {
	    // Observe-many references are cast to a single user-type reference and handled like one,
	    // so they also add nothing.
	    this.handleUserTypeReference((UserTypeReference)reference);
	  }
	
	public void handleUserTypeReferenceMany(UserTypeReferenceMany userReferenceTypeMany) {
	}
	
	public void handleVoidTypeReference(VoidTypeReference reference) {
	}

	@Override
	public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
		// Error is unchecked, so generation stops here instead of returning an empty argument.
		throw new Error("Map types are not allowed as operation parameter types or return types");
	}
}
