package selbeRex;

/**
 * Interface {@link OracleMigrationGenerator} is implemented by all Oracle
 * migration generators. It defines the methods <code>generate</code> and 
 * <code>generateUndo</code>
 */
public interface OracleMigrationGenerator {

	/**
	 * generateUndo is expected to reverse the script that generate returns.
	 */
	public abstract String generate();
	public abstract String generateUndo();

}
