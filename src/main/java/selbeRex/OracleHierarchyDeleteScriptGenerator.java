package selbeRex;

import model.Model;

/**
 * Class {@link OracleHierarchyDeleteScriptGenerator} generates a script for all tables that are created
 * to support generalizations in the persistent domain hierarchies.<br>
 * See the comments for {@link OracleHierarchySchemaGenerator} for more details.
 */
class OracleHierarchyDeleteScriptGenerator extends OracleDeleteScriptGenerator {

	public OracleHierarchyDeleteScriptGenerator(Model model, int howMuch) {
		super(model, howMuch);
	}

	@Override
	protected OracleSchemaGenerator createOracleSchemaGenerator(Model model) {
		// create=false selects the drop form of the hierarchy tables.
		return new OracleHierarchySchemaGenerator(model, false, true);
	}

	@Override
	protected void deleteAdditionalServicePackages() {
		// nothing to be done here
	}

}
