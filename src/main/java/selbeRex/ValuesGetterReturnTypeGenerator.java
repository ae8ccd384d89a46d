/*
 * Builds a collection type name prefixed with "ManyServices." for a map field by visiting the
 * map's key type reference. String, integer, date, timestamp, fraction and user-type keys each
 * append one collection-name constant. Text, many, observe-many and map keys throw an Error.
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

class ValuesGetterReturnTypeGenerator implements TypeReferenceVisitor {

	private Field field;
	/**
	 * Holds the prefix; each handled key kind appends its suffix to it.
	 */
	private String result = "ManyServices.";
	
	public ValuesGetterReturnTypeGenerator(Field field) {
		this.field = field;
	}

	/**
	 * Precondition: the field's type must be a UserTypeReferenceMap, otherwise the cast throws
	 * ClassCastException. Only the key type is visited, never the value type.
	 */
	public String generate() {
		((UserTypeReferenceMap) field.getType()).getKeyType().accept(this);
		return result;
	}

	@Override
	public void handleStringTypeReference(StringTypeReference stringTypeReference) {
		this.result += OraclePackageGenerator.MapInfoStringKeyCollectionName;
	}

	@Override
	public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {
		this.result += OraclePackageGenerator.MapInfoNumberKeyCollectionName;
	}

	@Override
	public void handleDateTypeReference(DateTypeReference reference) {
		this.result += OraclePackageGenerator.MapInfoDateKeyCollectionName;
	}

	@Override
	public void handleTextTypeReference(TextTypeReference reference) {
		// Text keys have no matching key collection and are rejected at generation time.
		throw new Error("Unexpected type for map key!");
	}

	@Override
	public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
		this.result += OraclePackageGenerator.MapInfoTimestampKeyCollectionName;
	}

	@Override
	public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
		// Fraction keys reuse the string-key collection, not a numeric one.
		this.result += OraclePackageGenerator.MapInfoStringKeyCollectionName;
	}
	
	@Override
	public void handleUserTypeReference(UserTypeReference userTypeReference) {
		this.result += OraclePackageGenerator.MapInfoObjectKeyCollectionName;
		
	}

	@Override
	public void handleUserTypeReferenceMany(UserTypeReferenceMany userReferenceTypeMany) {
		throw new Error("Unexpected type for map key!");
	}

	@Override
	public void handleObserveManyReference(ObserveManyReference reference) {
		throw new Error("Unexpected type for map key!");
	}

	@Override
	public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
		throw new Error("Unexpected type for map key!");
	}
}
