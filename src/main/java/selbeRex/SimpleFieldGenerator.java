package selbeRex;

import model.Class;
import model.Field;
import model.NameStructure;

/**
 * Appends the column(s) of a single-valued field to the select list of a general getter,
 * each followed by a comma: the value, or for a reference the object id and its class.
 */
class SimpleFieldGenerator {

	private OraclePackageBodyHierarchyGenerator generator;
	private Class clss;
	private Field field;

	public SimpleFieldGenerator(OraclePackageBodyHierarchyGenerator generator, Class clss, Field field) {
		this.generator = generator;
		this.clss = clss;
		this.field = field;
	}

	public void generate() {
		NameStructure column = OracleSchemaGenerator.generateFieldName(clss.getName(), field.getName());
		generator.append(column + ",");
		if (field.getType().isUserTypeReferenceAfterIdentifcation())
			generator.append(OracleSchemaGenerator.generateFieldTypeName(column) + ",");
	}
}
