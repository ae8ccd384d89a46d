package selbeRex;

import model.Model;

/**
 * This generator creates the scripts to remove the tables that correspond to the structure of
 * the meta model. Note that this generator removes the <b>structure</b>, not the <b>data</b>.
 *
 */

class OracleMetaDeleteScriptGenerator extends OracleDeleteScriptGenerator {

    public OracleMetaDeleteScriptGenerator(final Model model, final int howMuch) {
        super(model, howMuch);
    }

	@Override
	protected OracleSchemaGenerator createOracleSchemaGenerator(Model model) {
		return new OracleMetaSchemaGenerator(model, false, true);
	}

	@Override
	protected void deleteAdditionalServicePackages() {
        // The meta model also has an object facade package. It is dropped after the common
        // packages.
        append("drop package " + GeneratorConstants.ObjectFacadeName + ";");
        newline();
	}

}
