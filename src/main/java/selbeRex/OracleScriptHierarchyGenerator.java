package selbeRex;

import model.Model;

/**
 * Generates the SQL*Plus scripts for the hierarchy schema.
 */
public class OracleScriptHierarchyGenerator extends OracleScriptGenerator {

	public OracleScriptHierarchyGenerator(Model model) {
		super(model);
	}

	@Override
	protected void generateAdditionalServicePackage(String extension) {
		// the hierarchy schema has no further service packages
	}
}
