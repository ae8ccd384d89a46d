package cymeRel.origin;

/**
 * The implementation is kept in the Goja directory of the model.
 */
public class OriginIsGoja implements MethodOrigin {

	private static final OriginIsGoja theOriginIsGoja = new OriginIsGoja();

	public static OriginIsGoja getOriginIsGoja() {
		return theOriginIsGoja;
	}

	private OriginIsGoja() {
	}

	public <T> T accept(MethodOriginVisitor<T> visitor) {
		return visitor.handleOriginIsGoja(this);
	}

}
