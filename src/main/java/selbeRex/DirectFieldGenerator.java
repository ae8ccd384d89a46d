/*
 * Chooses which column-writing callback of the schema generator serves a single-valued field.
 * generateField lets the field's type pick a handler, and each handler calls the matching
 * directFieldGenerator_ method, passing withNotNull on; the schema generator writes the column
 * text itself. Base types have a callback each, while user type and observe-many references share
 * one that also receives the reference. Many and map types reaching this visitor throw an Error
 * naming the reference.
 */
package selbeRex;

import model.DateTypeReference;
import model.Field;
import model.FractionTypeReference;
import model.IntegerTypeReference;
import model.ObserveManyReference;
import model.StringTypeReference;
import model.TextTypeReference;
import model.TimeStampTypeReference;
import model.TypeReferenceVisitor;
import model.UserTypeReference;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceMap;

/**
 * Lets the schema generator write the column(s) of a single-valued field in a create table statement.
 */
class DirectFieldGenerator implements TypeReferenceVisitor {

	/**
	 * Receives every callback; this class writes no text itself.
	 */
	private OracleSchemaGenerator generator;
	private Field field;
	/**
	 * Handed unchanged to each callback, which decides how it affects the column.
	 */
	private boolean withNotNull;

	public DirectFieldGenerator(OracleSchemaGenerator generator, Field field, boolean withNotNull) {
		this.generator = generator;
		this.field = field;
		this.withNotNull = withNotNull;
	}

	public void generateField() {
		// Exactly one handler runs per call, so each field produces one callback or an Error.
		field.getType().accept(this);
	}

	@Override
	public void handleStringTypeReference(StringTypeReference reference) {
		generator.directFieldGenerator_handleStringTypeReference(withNotNull);
	}

	@Override
	public void handleTextTypeReference(TextTypeReference reference) {
		generator.directFieldGenerator_handleTextTypeReference(withNotNull);
	}

	@Override
	public void handleDateTypeReference(DateTypeReference reference) {
		generator.directFieldGenerator_handleDateTypeReference(withNotNull);
	}

	@Override
	public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
		generator.directFieldGenerator_handleTimeStampTypeReference(withNotNull);
	}

	@Override
	public void handleIntegerTypeReference(IntegerTypeReference reference) {
		generator.directFieldGenerator_handleIntegerTypeReference(withNotNull);
	}

	@Override
	public void handleFractionTypeReference(FractionTypeReference reference) {
		generator.directFieldGenerator_handleFractionTypeReference(withNotNull);
	}

	@Override
	public void handleUserTypeReference(UserTypeReference reference) {
		// Only the reference callbacks get the reference itself, since base-type callbacks take
		// just the not-null flag.
		generator.directFieldGenerator_handleUserTypeReference(reference, withNotNull);
	}

	/** the observer adapter is a single object */
	@Override
	public void handleObserveManyReference(ObserveManyReference reference) {
		// Sharing the user type callback gives it the same columns as a plain object reference.
		generator.directFieldGenerator_handleUserTypeReference(reference, withNotNull);
	}

	@Override
	public void handleUserTypeReferenceMany(UserTypeReferenceMany reference) {
		// A many or map field here means a field that is not single-valued was passed; the Error
		// names the reference.
		throw new Error("Unexpected type for a column: " + reference.getName());
	}

	@Override
	public void handleUserTypeReferenceMap(UserTypeReferenceMap reference) {
		throw new Error("Unexpected type for a column: " + reference.getName());
	}
}
