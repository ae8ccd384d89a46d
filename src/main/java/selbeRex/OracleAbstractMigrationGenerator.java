package selbeRex;

import model.Model;

/**
 * Class {@link OracleAbstractMigrationGenerator} is the abstract superclass of all
 * Oracle migration generators. It stores a reference to the application model
 */
public abstract class OracleAbstractMigrationGenerator extends Printer implements OracleMigrationGenerator{

	/* The application model. */
	protected Model model;
    
	/**
	 * Keeps the model for subclasses; output builds up in the Printer buffer.
	 */
	public OracleAbstractMigrationGenerator(Model model){
		super();
		this.model = model;
	}
}
