/*
 * Maps a field's type reference to the suffix of the setter that stores one value, doing the whole
 * visit inside the constructor so getResult is ready as soon as the object exists. Each base-type
 * reference yields the name of its singleton base type. References to a single object, including
 * ObserveManyReference, yield the shared link setter name. Many-valued and map references throw an
 * Error, so callers must only pass single-valued field types.
 */
package selbeRex;

import model.BaseType;
import model.DateType;
import model.DateTypeReference;
import model.FractionType;
import model.FractionTypeReference;
import model.IntegerType;
import model.IntegerTypeReference;
import model.ObserveManyReference;
import model.StringType;
import model.StringTypeReference;
import model.TextType;
import model.TextTypeReference;
import model.TimeStampType;
import model.TimeStampTypeReference;
import model.TypeReference;
import model.TypeReferenceVisitor;
import model.UserTypeReference;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceMap;

/**
 * Gives the suffix of the ObjectFacade setter for a single-valued field of the meta schema:
 * the name of its base type (set&lt;BaseType&gt;), or Link for a reference to an object.
 */
class SetterNameGenerator implements TypeReferenceVisitor {

	private String result;

	public SetterNameGenerator(TypeReference type) {
		// The visit runs here, before construction ends, so exactly one handler below fills result
		// and any later getResult call only reads it.
		type.accept(this);
	}

	public String getResult() {
		return result;
	}

	private void handleBaseType(BaseType type) {
		// Example: a StringTypeReference passes StringType's singleton, so result becomes the
		// string form of that type's name, the part written after set.
		result = type.getName().toString();
	}

	@Override
	public void handleStringTypeReference(StringTypeReference reference) {
		handleBaseType(StringType.getTheStringType());
	}

	@Override
	public void handleTextTypeReference(TextTypeReference reference) {
		handleBaseType(TextType.getTheTextType());
	}

	@Override
	public void handleDateTypeReference(DateTypeReference reference) {
		handleBaseType(DateType.getTheDateType());
	}

	@Override
	public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
		handleBaseType(TimeStampType.getTheTimeStampType());
	}

	@Override
	public void handleIntegerTypeReference(IntegerTypeReference reference) {
		handleBaseType(IntegerType.getTheIntegerType());
	}

	@Override
	public void handleFractionTypeReference(FractionTypeReference reference) {
		handleBaseType(FractionType.getTheFractionType());
	}

	@Override
	public void handleUserTypeReference(UserTypeReference reference) {
		result = OracleSchemaGenerator.ObjectFacadeLinkSetterName;
	}

	/** the observer adapter is a single object */
	@Override
	public void handleObserveManyReference(ObserveManyReference reference) {
		result = OracleSchemaGenerator.ObjectFacadeLinkSetterName;
	}

	@Override
	public void handleUserTypeReferenceMany(UserTypeReferenceMany reference) {
		// An Error rather than a checked exception stops generation outright instead of producing
		// a setter call for a field that holds many values.
		throw new Error("Unexpected type for a setter: " + reference.getName());
	}

	@Override
	public void handleUserTypeReferenceMap(UserTypeReferenceMap reference) {
		throw new Error("Unexpected type for a setter: " + reference.getName());
	}
}
