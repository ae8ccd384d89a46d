/*
 * Produces the Java source expression used as an attribute's initial value by visiting its type
 * reference. Restricted strings get a regular-expression default call, while plain strings and
 * text get an empty string literal. Dates and timestamps get the current time, integers 0 and
 * fractions the fraction null constant. Single and observe-many references get null, while many
 * and map references leave the result unchanged. generate returns whatever the handlers stored.
 */
package selbeRex;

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
import model.TypeReferenceVisitor;
import model.UserTypeReference;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceMap;

public class DefaultValueGenerator implements TypeReferenceVisitor {
	/**
	 * Starts as the empty string, so after visiting a many or map reference, generate returns "".
	 */
	private String result = "";

	@Override
	public void handleStringTypeReference(StringTypeReference stringTypeReference) {
		if(stringTypeReference.getDefinition().isStringRestriction()){
			StringTypeRestriction restriction = (StringTypeRestriction)stringTypeReference.getDefinition();
			// Uses += where the other handlers assign. On a fresh instance result is empty, so the
			// outcome is just the generated call text.
			this.result += GeneratorConstants.generateRegularExpressionDefaultCall(restriction);
		}else this.handleStringTypes();
	}

	public String generate(){
		return this.result;
	}

	@Override
	public void handleTextTypeReference(TextTypeReference textTypeReference) {
		this.handleStringTypes();
	}

	private void handleStringTypes() {
		this.result = "\"\"";
	}

	@Override
	public void handleDateTypeReference(DateTypeReference stringTypeReference) {
		this.result = "new java.sql.Date(System.currentTimeMillis())";
	}

	@Override
	public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
		this.result = "new java.sql.Timestamp(System.currentTimeMillis())";
	}

	@Override
	public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {
		this.result = "0";
	}

	@Override
	public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
		this.result = PackageStructureConstants.getCompleteJavaFraction() + "." +
				ModelConstants.FractionNullValueConstantName;
	}

	@Override
	public void handleUserTypeReference(UserTypeReference userTypeReference) {
		this.result = "null";
	}

	@Override
	public void handleUserTypeReferenceMany(UserTypeReferenceMany userReferenceTypeMany) {
		//Do nothing!
	}

	@Override
	public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
		//Do nothing!
	}

	@Override
	public void handleObserveManyReference(ObserveManyReference reference) {
		// Observe-many references share the single-reference default null. Passing the reference
		// here compiles only because ObserveManyReference is a UserTypeReference.
		this.handleUserTypeReference(reference);

	}
}
