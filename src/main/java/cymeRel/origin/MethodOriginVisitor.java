/*
 * Dispatches on the three kinds of method origin, one handler per kind.
 */
package cymeRel.origin;

public interface MethodOriginVisitor<T> {

	T handleMethodHasNoOrigin(MethodHasNoOrigin origin);

	T handleOriginIsGoja(OriginIsGoja origin);

	T handleOriginIsJava(OriginIsJava origin);

}
