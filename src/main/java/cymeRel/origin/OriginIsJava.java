package cymeRel.origin;

/**
 * The implementation is taken from the generated Java source of the class.
 */
public class OriginIsJava implements MethodOrigin {

	private static final OriginIsJava theOriginIsJava = new OriginIsJava();

	public static OriginIsJava getOriginIsJava() {
		return theOriginIsJava;
	}

	private OriginIsJava() {
	}

	public <T> T accept(MethodOriginVisitor<T> visitor) {
		return visitor.handleOriginIsJava(this);
	}

}
