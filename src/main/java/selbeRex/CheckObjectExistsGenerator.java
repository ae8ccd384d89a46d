package selbeRex;

import model.Field;

/**
 * Writes into a setter the checks that the object given for a reference field exists and is of
 * the field's type; a field of a base type needs none.
 */
class CheckObjectExistsGenerator {

	private OraclePackageBodyGenerator generator;
	private Field field;

	public CheckObjectExistsGenerator(OraclePackageBodyGenerator generator, Field field) {
		this.generator = generator;
		this.field = field;
	}

	public void generate() {
		if (field.getType().isUserTypeReferenceAfterIdentifcation())
			generator.generateTargetObjectExists(field);
	}
}
