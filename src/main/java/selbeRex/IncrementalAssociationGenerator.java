/*
 * Builds one SQL statement that keeps the association registry in step with an added or removed
 * field. generate picks the table by whether the field is a map, then returns a delete by field
 * number when create is false, else an insert. The insert writes the field number, its containing
 * type's number, the quoted column name and the target type's number, plus the key type's number
 * for a map or the complexity otherwise.
 */
package selbeRex;

import model.Field;
import model.NameStructure;
import model.UserTypeReferenceMap;

/**
 * Writes the statement that registers a new field in the association table (Association3 for a map)
 * in an incremental generation, or, for the delete script, removes it.
 */
class IncrementalAssociationGenerator {

	private Field field;
	private boolean create;

	public IncrementalAssociationGenerator(Field field, boolean create) {
		this.field = field;
		this.create = create;
	}

	public String generate() {
		// The same table choice serves both delete and insert, so a map field is always removed
		// from Association3.
		NameStructure table = field.isMap() ? OracleSchemaGenerator.Association3TableName : OracleSchemaGenerator.AssociationTableName;
		if (!create)
			return "delete from " + table + " where " + OracleSchemaGenerator.PrimaryKeyName + " = " + field.getNo()
					+ OracleSchemaGenerator.SQLStatementSeparator;
		// Number of the target type after any restriction type is resolved.
		String target = field.getType().getTypeOrRestrictionType().getDefinition().getNo();
		String columns = OracleSchemaGenerator.PrimaryKeyName + ", " + OracleSchemaGenerator.AssociationTableOwnerFieldName + ", "
				+ OracleSchemaGenerator.AssociationTableNameFieldName + ", ";
		String values = field.getNo() + ", " + field.getContainingType().getNo() + ", '" + OracleSchemaGenerator.generateFieldName(field) + "', ";
		if (field.isMap()) {
			columns += OracleSchemaGenerator.AssociationTable3KeyFieldName + ", " + OracleSchemaGenerator.AssociationTableTargetFieldName;
			// Only maps get here, so the cast holds; the key type's number precedes the target,
			// matching the column order above.
			values += ((UserTypeReferenceMap) field.getType()).getKeyType().getTypeOrRestrictionType().getDefinition().getNo() + ", " + target;
		} else {
			columns += OracleSchemaGenerator.AssociationTableTargetFieldName + ", " + OracleSchemaGenerator.AssociationTableComplexityFieldName;
			values += target + ", " + field.getCompexityRepresentation();
		}
		return "insert into " + table + " (" + columns + ") values (" + values + ")" + OracleSchemaGenerator.SQLStatementSeparator;
	}
}
