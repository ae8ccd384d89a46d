package cymeRel;

/**
 * Thrown when a database operation is asked for while Goja is not connected to a database.
 */
public class NotConnectedException extends Exception {

	private static final long serialVersionUID = 1L;

	private static final String NotConnectedMessage = "Not connected to a database: connect first!";

	public NotConnectedException() {
		super(NotConnectedMessage);
	}

}
