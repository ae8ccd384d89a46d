package expressions;

/**
 * A malformed regular expression, with the offset of the fault in its text.
 */
public class RegExprException extends Exception {

	private static final long serialVersionUID = 1L;

	private int position;

	public RegExprException(String message, int position) {
		super(message);
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
}
