package selbeRex;

import model.Model;

/**
 * Class {@link OracleHierarchySchemaGenerator} generates a script for all tables that are created
 * to support generalizations in the persistent domain hierarchies.<br>
 * <b>Note</b> that hierarchy tables are removed through {@link OracleHierarchyDeleteScriptGenerator}.
 */
class OracleHierarchySchemaGenerator extends OracleSchemaGenerator {


	public OracleHierarchySchemaGenerator(Model model, boolean create, boolean oldScriptExists) {
		super(model, create, oldScriptExists);
	}

	/**
	 * Emits only the hierarchy tables, none of the general schema parts.
	 */
	@Override
	public String generate() throws GeneratorException {
		generateTables();
		return result.toString();
	}

}
