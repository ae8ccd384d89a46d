package selbeRex;

import model.Model;

/**
 * Migration generator for the <b>meta model</b>. Neither the migration nor its undo
 * is implemented yet.
 */
public class OracleMigrationMetaGenerator extends OracleAbstractMigrationGenerator {

	/**
	 * Both methods return the same fixed text, and neither reads the model.
	 */
	public OracleMigrationMetaGenerator(Model model) {
		super(model);
	}

	@Override
	public String generate() {
		return "Not implemented yet!";
	}

	@Override
	public String generateUndo() {
		return "Not implemented yet!";
	}
}
