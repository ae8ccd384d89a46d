/*
 * Builds one alter table statement on the hierarchy's root table for an added or removed
 * single-valued field. Without create it drops the field column, plus the class column for an
 * object reference, with cascade constraints. With create a base typed field gets one column of
 * its Oracle type, while a reference gets an id column, a class column of the key type and a
 * foreign key from that class column to the class table. withNotNull adds not null to each added
 * column.
 */
package selbeRex;

import model.BaseTypeReference;
import model.Field;
import model.NameStructure;
import model.Type;

/**
 * Writes the statement that adds the column(s) of a new single-valued field to the table of its
 * hierarchy (or, for the delete script, drops them) in an incremental generation.
 */
class IncrementalFieldGenerator {

	private Type rootClass;
	private Field field;
	private boolean withNotNull;
	private boolean create;

	public IncrementalFieldGenerator(Type rootClass, Field field, boolean withNotNull, boolean create) {
		this.rootClass = rootClass;
		this.field = field;
		this.withNotNull = withNotNull;
		this.create = create;
	}

	public String generateField() {
		NameStructure column = OracleSchemaGenerator.generateFieldName(field);
		// Second column, derived from the field column, that holds the class id of a referenced
		// object.
		NameStructure classColumn = OracleSchemaGenerator.generateFieldTypeName(column);
		boolean reference = field.getType().isUserTypeReferenceAfterIdentifcation();
		String statement = "alter table " + rootClass.getName();
		// The class column is only dropped for references, since base typed fields never had one.
		if (!create)
			return statement + " drop (" + column + (reference ? ", " + classColumn : "") + ") cascade constraints"
					+ OracleSchemaGenerator.SQLStatementSeparator;
		String notNull = withNotNull ? " not null" : "";
		// Non-reference fields take their column type from the base type after restriction is
		// resolved.
		if (!reference)
			return statement + " add (" + column + " "
					+ OracleFieldTypeGenerator.generateType((BaseTypeReference) field.getType().getTypeOrRestrictionType(), true)
					+ notNull + ")" + OracleSchemaGenerator.SQLStatementSeparator;
		// Named from containing type and field name; the foreign key checks the class column
		// against the class table's primary key.
		NameStructure constraintName = OracleSchemaGenerator.generateForeignKeyName(field.getContainingType().getName(), field.getName());
		return statement + " add (" + column + " " + OracleSchemaGenerator.OracleSchemaKeyType + notNull + ", " + classColumn + " "
				+ OracleSchemaGenerator.OracleSchemaKeyType + notNull + ", constraint " + constraintName + " foreign key (" + classColumn
				+ ") references " + OracleSchemaGenerator.ClassTableName + " (" + OracleSchemaGenerator.PrimaryKeyName + "))"
				+ OracleSchemaGenerator.SQLStatementSeparator;
	}
}
