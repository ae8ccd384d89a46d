package selbeRex;

import model.Class;
import model.Field;
import model.NameStructure;

/**
 * Writes into the setter of a reference field the update of the column that holds the class of
 * the referenced object; the column of the object id is updated before.
 */
class TypeUpdateGenerator {

	private OraclePackageBodyHierarchyGenerator generator;
	private Class clss;
	private Field field;

	public TypeUpdateGenerator(OraclePackageBodyHierarchyGenerator generator, Class clss, Field field) {
		this.generator = generator;
		this.clss = clss;
		this.field = field;
	}

	public void generate() {
		if (!field.getType().isUserTypeReferenceAfterIdentifcation())
			return;
		NameStructure column = OracleSchemaGenerator.generateFieldTypeName(OracleSchemaGenerator.generateFieldName(clss.getName(), field.getName()));
		generator.newline();
		generator.append("update " + clss.getRootClass().getName() + " set " + column + " = "
				+ OracleSchemaGenerator.generateFieldTypeName(field.getName()) + " where " + OracleSchemaGenerator.PrimaryKeyName
				+ " = " + OraclePackageGenerator.generateObjectName(clss.getName()) + ";");
	}
}
