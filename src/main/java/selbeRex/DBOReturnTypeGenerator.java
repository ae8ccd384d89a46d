/*
 * Picks the OracleTypes constant under which a facade registers a database function's result.
 * generate lets the result type choose a handler and returns what that handler stored. Each base
 * type maps to its JavaFacadeGenerator return-type constant; single objects, observe-many
 * references and collections all map to CursorType. void and map results have no register type and
 * throw an Error.
 */
package selbeRex;

import model.DateTypeReference;
import model.FractionTypeReference;
import model.IntegerTypeReference;
import model.ObserveManyReference;
import model.ResultTypeReference;
import model.StringTypeReference;
import model.TextTypeReference;
import model.TimeStampTypeReference;
import model.UserTypeReference;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceMap;
import model.VoidTypeReference;

/**
 * Generates the OracleTypes constant with which a facade registers the result of a database
 * operation: objects come back as a cursor of (id, class id) rows.
 */
class DBOReturnTypeGenerator implements ResultTypeReferenceVisitor {

	/**
	 * The one constant shared by every object-valued result, single or many.
	 */
	private static final String CursorType = "CURSOR";

	private ResultTypeReference type;
	/**
	 * Null until a handler runs; each handler that does not throw sets it.
	 */
	private String result;

	protected DBOReturnTypeGenerator(ResultTypeReference type) {
		this.type = type;
	}

	protected String generate() {
		this.type.accept(this);
		return this.result;
	}

	public void handleVoidTypeReference(VoidTypeReference voidTypeReference) {
		// A void operation has nothing to register, so reaching here means it was handled as a
		// function.
		throw new Error("The type 'void' is no return type of a function!");
	}

	public void handleStringTypeReference(StringTypeReference stringTypeReference) {
		this.result = JavaFacadeGenerator.StringOracleJDBCReturnType;
	}

	public void handleTextTypeReference(TextTypeReference reference) {
		this.result = JavaFacadeGenerator.TextOracleJDBCReturnType;
	}

	public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {
		this.result = JavaFacadeGenerator.IntegerOracleJDBCReturnType;
	}

	public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
		this.result = JavaFacadeGenerator.FractionOracleJDBCReturnType;
	}

	public void handleDateTypeReference(DateTypeReference reference) {
		this.result = JavaFacadeGenerator.DateOracleJDBCReturnType;
	}

	public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
		this.result = JavaFacadeGenerator.TimestampOracleJDBCReturnType;
	}

	public void handleUserTypeReference(UserTypeReference userTypeReference) {
		// A single object also comes back as a cursor, just like a collection in
		// handleUserTypeReferenceMany.
		this.result = CursorType;
	}

	public void handleObserveManyReference(ObserveManyReference reference) {
		// The observer adapter is one object, so it is registered as a cursor as well.
		this.handleUserTypeReference(reference);
	}

	public void handleUserTypeReferenceMany(UserTypeReferenceMany userReferenceTypeMany) {
		this.result = CursorType;
	}

	public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
		// Maps cannot appear in operations, so no constant exists for them.
		throw new Error("Map types are not allowed in operations!");
	}

}
