/*
 * Gives the type part of the JDBC setter a facade uses for a base-typed value. generate lets the
 * type pick a handler and returns what it stored. Each base type maps to the same
 * JavaFacadeGenerator constant that DBOInParameterSetterGenerator uses for it: the In/Out
 * constants, except text, which uses the In-only text constant. Object, observe-many, collection
 * and map types are all routed to handleUserTypeReference, which throws an Error.
 */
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
 * Generates the type part of the JDBC setter (<code>set&lt;Type&gt;</code>) with which an
 * OracleCallableStatement of a facade receives a value of a base type.
 */
class JavaInputSetTypeGenerator implements TypeReferenceVisitor {

	private TypeReference type;
	/**
	 * Null until a handler runs; every handler that returns sets it.
	 */
	private String result;

	protected JavaInputSetTypeGenerator(TypeReference type) {
		this.type = type;
	}

	protected String generate() {
		this.type.accept(this);
		return this.result;
	}

	public void handleStringTypeReference(StringTypeReference stringTypeReference) {
		this.result = JavaFacadeGenerator.StringOracleJDBCInOutType;
	}

	public void handleTextTypeReference(TextTypeReference reference) {
		// Text has only an In setter type, unlike the other base types.
		this.result = JavaFacadeGenerator.TextOracleJDBCInType;
	}

	public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {
		this.result = JavaFacadeGenerator.IntegerOracleJDBCInOutType;
	}

	public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
		this.result = JavaFacadeGenerator.FractionOracleJDBCInOutType;
	}

	public void handleDateTypeReference(DateTypeReference reference) {
		this.result = JavaFacadeGenerator.DateOracleJDBCInOutType;
	}

	public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
		this.result = JavaFacadeGenerator.TimestampOracleJDBCInOutType;
	}

	public void handleUserTypeReference(UserTypeReference userTypeReference) {
		// Objects have no single setter; DBOInParameterSetterGenerator sets them through two
		// positions, id and class id.
		throw new Error("Only values of base types are set directly!");
	}

	public void handleObserveManyReference(ObserveManyReference reference) {
		// Routed here so that every non-base type fails with the same Error.
		this.handleUserTypeReference(reference);
	}

	public void handleUserTypeReferenceMany(UserTypeReferenceMany userReferenceTypeMany) {
		this.handleUserTypeReference(userReferenceTypeMany);
	}

	public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
		this.handleUserTypeReference(map);
	}

}
