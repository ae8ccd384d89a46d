package selbeRex;

import model.Model;

/**
 * Generates the SQL*Plus scripts for the meta schema, which also need the package ObjectFacade.
 */
public class OracleScriptMetaGenerator extends OracleScriptGenerator {

	public OracleScriptMetaGenerator(Model model) {
		super(model);
	}

	@Override
	protected void generateAdditionalServicePackage(String extension) {
		generateCall(GeneratorConstants.ObjectFacadeName + extension);
	}
}
