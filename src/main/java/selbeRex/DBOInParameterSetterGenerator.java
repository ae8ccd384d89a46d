/*
 * Writes the JDBC statements that put one operation parameter into the facade's callable
 * statement. A caller builds one generator per parameter with its start position, calls generate,
 * then reads getFirstLine and, when hasSecondLine is true, getSecondLine. generate clears the
 * second line and lets the parameter's type pick a handler; each base-type handler sets only the
 * first line, while an object sets both lines. Collections and maps stop generation with an Error.
 */
package selbeRex;

import model.DateTypeReference;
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
import model.operation.Parameter;

/**
 * Generates the statements that set a parameter of a database operation in the callable statement
 * of the facade, starting at the given position. An object takes two positions: its id and its class id.
 */
class DBOInParameterSetterGenerator implements TypeReferenceVisitor {

	private Parameter parameter;
	private int position;
	/**
	 * Statement for the start position; every handler that does not throw sets it, so it is only
	 * meaningful after generate.
	 */
	private String firstLine;
	/**
	 * Statement for position + 1; stays null unless the parameter is an object.
	 */
	private String secondLine;

	protected DBOInParameterSetterGenerator(Parameter parameter, int position) {
		this.parameter = parameter;
		this.position = position;
	}

	protected void generate() {
		// Base-type handlers never touch secondLine, so it is cleared here; otherwise a repeated
		// generate would still report a line left over from an earlier run.
		this.secondLine = null;
		this.parameter.getType().accept(this);
	}

	protected String getFirstLine() {
		return this.firstLine;
	}

	protected boolean hasSecondLine() {
		return this.secondLine != null;
	}

	protected String getSecondLine() {
		return this.secondLine;
	}

	/**
	 * Example: callable c, setType T, position 3 and value v give "c.setT(3, v);".
	 */
	private String generateSetter(String callable, String setType, int position, String value) {
		return callable + ".set" + setType + "(" + position + ", " + value + ");";
	}

	private void generateSetter(String setType, String value) {
		this.firstLine = this.generateSetter(JavaFacadeOperationsGenerator.CallableName, setType, this.position, value);
	}

	public void handleStringTypeReference(StringTypeReference stringTypeReference) {
		this.generateSetter(JavaFacadeGenerator.StringOracleJDBCInOutType, this.parameter.getName().toString());
	}

	public void handleTextTypeReference(TextTypeReference reference) {
		// The written code casts the callable to oracle.jdbc.OracleCallableStatement, which the
		// two-argument helper cannot do because it always prefixes the plain callable name.
		this.firstLine = this.generateSetter("((oracle.jdbc.OracleCallableStatement)" + JavaFacadeOperationsGenerator.CallableName + ")",
				JavaFacadeGenerator.TextOracleJDBCInType, this.position, this.parameter.getName().toString());
	}

	public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {
		this.generateSetter(JavaFacadeGenerator.IntegerOracleJDBCInOutType, this.parameter.getName().toString());
	}

	public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
		// The fraction is passed in its string form, so the written code calls toString on the
		// parameter.
		this.generateSetter(JavaFacadeGenerator.FractionOracleJDBCInOutType, this.parameter.getName() + ".toString()");
	}

	public void handleDateTypeReference(DateTypeReference reference) {
		this.generateSetter(JavaFacadeGenerator.DateOracleJDBCInOutType, this.parameter.getName().toString());
	}

	public void handleTimeStampTypeReference(TimeStampTypeReference reference) {
		this.generateSetter(JavaFacadeGenerator.TimestampOracleJDBCInOutType, this.parameter.getName().toString());
	}

	public void handleUserTypeReference(UserTypeReference userTypeReference) {
		// An object fills two consecutive positions with the key setter type: its id at position
		// and its class id after it, so position 4 yields setters at 4 and 5.
		this.generateSetter(JavaFacadeGenerator.KeyOracleJDBCInOutType, this.parameter.getName() + ".getId()");
		this.secondLine = this.generateSetter(JavaFacadeOperationsGenerator.CallableName,
				JavaFacadeGenerator.KeyOracleJDBCInOutType, this.position + 1, this.parameter.getName() + ".getClassId()");
	}

	public void handleObserveManyReference(ObserveManyReference reference) {
		// Treated as a single object, so it also takes two positions.
		this.handleUserTypeReference(reference);
	}

	public void handleUserTypeReferenceMany(UserTypeReferenceMany userReferenceTypeMany) {
		// Error, not an exception, so generation stops at once instead of writing a wrong setter.
		throw new Error("Collections are no parameters of database operations!");
	}

	public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
		throw new Error("Map types are not allowed in operations!");
	}

}
