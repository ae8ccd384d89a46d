package selbeRex;

import model.DateTypeReference;
import model.FractionTypeReference;
import model.IntegerTypeReference;
import model.ObserveManyReference;
import model.StringTypeReference;
import model.TextTypeReference;
import model.TimeStampTypeReference;
import model.TypeReference;
import model.TypeReferenceVisitor;
import model.UserTypeReference;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceMap;

/**
 * Decides whether a value of a type may be null in the generated Java: objects, dates and time stamps
 * may be; strings and texts stand for null with "", integers are long values and fractions have
 * their own null value.
 */
class NullValuePossibleDecider implements TypeReferenceVisitor {

	private TypeReference type;
	private boolean result;

	protected NullValuePossibleDecider(TypeReference type) {
		this.type = type;
	}

	protected boolean isNullValuePossible() {
		this.result = false;
		this.type.accept(this);
		return this.result;
	}

	public void handleStringTypeReference(StringTypeReference stringTypeReference) {
	}

	public void handleTextTypeReference(TextTypeReference reference) {
	}

	public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {
	}

	public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
	}

	public void handleDateTypeReference(DateTypeReference reference) {
		this.result = true;
	}

	public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
		this.result = true;
	}

	public void handleUserTypeReference(UserTypeReference userTypeReference) {
		this.result = true;
	}

	public void handleObserveManyReference(ObserveManyReference reference) {
		this.result = true;
	}

	public void handleUserTypeReferenceMany(UserTypeReferenceMany userReferenceTypeMany) {
		this.result = true;
	}

	public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
		this.result = true;
	}

}
