package cymeRel.origin;

/**
 * The class has no implementation of the operation.
 */
public class MethodHasNoOrigin implements MethodOrigin {

	private static final MethodHasNoOrigin theNoOrigin = new MethodHasNoOrigin();

	public static MethodHasNoOrigin getNoOrigin() {
		return theNoOrigin;
	}

	private MethodHasNoOrigin() {
	}

	public <T> T accept(MethodOriginVisitor<T> visitor) {
		return visitor.handleMethodHasNoOrigin(this);
	}

}
