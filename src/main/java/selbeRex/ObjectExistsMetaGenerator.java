package selbeRex;

import model.Model;

/**
 * Looks for the object in the object table of the meta schema.
 */
public class ObjectExistsMetaGenerator extends ObjectExistsGenerator {

	public ObjectExistsMetaGenerator(Model model) {
		super(model);
	}

	@Override
	protected void generateObjectSelection() {
		append(OracleSchemaGenerator.ObjectTableName + " where " + OracleSchemaGenerator.PrimaryKeyName + " = " + ObjectIdParameterName
				+ " and " + OracleSchemaGenerator.InstanceOfFieldName + " = " + ClassIdParameterName);
	}
}
