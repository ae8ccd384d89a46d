/*
 * Produces the Java expression text that supplies one constructor argument from a result row named
 * obj. The value is read at the given column position, and the expression is chosen by the field's
 * type. Scalar types become typed getter calls, while user-type references of every kind are
 * passed as the field's own name.
 */
package selbeRex;

import constants.PackageStructureConstants;

import model.DateTypeReference;
import model.Field;
import model.FractionTypeReference;
import model.IntegerTypeReference;
import model.ModelConstants;
import model.ObserveManyReference;
import model.StringTypeReference;
import model.TextTypeReference;
import model.TimeStampTypeReference;
import model.TypeReferenceVisitor;
import model.UserTypeReference;
import model.UserTypeReferenceMany;
import model.UserTypeReferenceMap;

class JavaGetConstructorActualParameterGenerator implements TypeReferenceVisitor {

	private Field field;

	/**
	 * Column index written into each getter call; user-type references ignore it.
	 */
	int position;

	private String result;

	protected JavaGetConstructorActualParameterGenerator(Field field, int position) {
		this.field = field;
		this.position = position;
	}

	protected String generate() {
		this.field.getType().accept(this);
		return this.result;
	}

	@Override
	public void handleStringTypeReference(StringTypeReference stringTypeReference) {
		this.handleStringTypes();
	}

	@Override
	public void handleTextTypeReference(TextTypeReference reference) {
		this.handleStringTypes();
	}

	/**
	 * Null strings become empty ones. For position 3 the text is obj.getString(3) == null ? "" :
	 * obj.getString(3), followed by a comment whose quotes come out backslash-escaped.
	 */
	private void handleStringTypes() {
		String nullString = "obj.getString("
				+ Integer.toString(this.position)
				+ ") == null ? \"\" : "
				+ ("obj."
						+ ("get" + JavaFacadeGenerator.StringOracleJDBCInOutType)
						+ "(" + Integer.toString(this.position) + ") /* In Oracle \\\"\\\" = null !!! */");
		this.result = nullString;
	}

	@Override
	public void handleIntegerTypeReference(IntegerTypeReference integerTypeReference) {
		this.result = "obj." + "getLong" + "("
				+ Integer.toString(this.position) + ")";
	}

	@Override
	public void handleFractionTypeReference(FractionTypeReference fractionTypeReference) {
		String getString = "obj."
				+ ("get" + JavaFacadeGenerator.FractionOracleJDBCInOutType)
				+ "(" + Integer.toString(this.position) + ")";
		// The string is parsed through the fraction class's static parse operation. A null column
		// yields the fraction null constant instead, so the getter call appears twice in the
		// conditional.
		String fractiongetValue = PackageStructureConstants
				.getCompleteJavaFraction()
				+ "." + ModelConstants.FractionStaticParseOperationName + "("
				+ getString + ")";
		String nullFraction = "("
				+ getString
				+ " == null ? "
				+ PackageStructureConstants.getCompleteFractionNullConstantName()
				+ " : " + fractiongetValue + ")";
		this.result = nullFraction;
	}

	@Override
	public void handleDateTypeReference(DateTypeReference dateTypeReference) {
		this.result = "obj."
				+ ("get" + JavaFacadeGenerator.DateOracleJDBCInOutType) + "("
				+ Integer.toString(this.position) + ")";
	}
	
	@Override
	public void handleTimeStampTypeReference(	TimeStampTypeReference reference) {
		this.result = "obj."
			+ ("get" + JavaFacadeGenerator.TimestampOracleJDBCInOutType) + "("
			+ Integer.toString(this.position) + ")";
	}
	
	@Override
	public void handleUserTypeReference(UserTypeReference userTypeReference) {
		// No column is read here: the expression is just the field's long name, so it refers to a
		// variable of that name in the generated code.
		this.result = this.field.getName().getLongName();
	}
	
	@Override
	public void handleObserveManyReference(ObserveManyReference reference) {
		this.handleUserTypeReference(reference);
	}

	@Override
	public void handleUserTypeReferenceMany(UserTypeReferenceMany userTypeReferenceMany) {
		this.handleUserTypeReference(userTypeReferenceMany);
	}
	
	@Override
	public void handleUserTypeReferenceMap(UserTypeReferenceMap map) {
		this.handleUserTypeReference(map);
	}

}
