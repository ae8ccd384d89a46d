package cymeRel.origin;

/**
 * The implementation of an operation in a class: the method's text, its comment and
 * where both come from.
 */
public class MethodOriginPair {

	private static final String None = "";

	private String method;
	private String comment;
	private MethodOrigin origin;

	/**
	 * @param comment the method's comment, null if it has none.
	 */
	public MethodOriginPair(String method, String comment, MethodOrigin origin) {
		this.method = method;
		this.comment = comment == null ? None : comment;
		this.origin = origin;
	}

	/**
	 * A pair without method and comment.
	 */
	public MethodOriginPair(MethodOrigin origin) {
		this(None, None, origin);
	}

	public String getMethod() {
		return method;
	}

	public String getComment() {
		return comment;
	}

	public MethodOrigin getOrigin() {
		return origin;
	}

}
