package selbeRex;

import model.TypeReferenceVisitor;
import model.VoidTypeReference;

/**
 * Visits the result type of an operation: a type reference or void.
 */
public interface ResultTypeReferenceVisitor extends TypeReferenceVisitor {

	public void handleVoidTypeReference(VoidTypeReference voidTypeReference);

}
