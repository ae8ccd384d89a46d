package cymeRel.origin;

/**
 * Where the implementation of an operation in a class comes from.
 */
public interface MethodOrigin {

	<T> T accept(MethodOriginVisitor<T> visitor);

}
