/*
 * A reference to the void result, bound at construction to the single VoidType instance. Both
 * accept methods end in handleVoidTypeReference.
 */
package model;

import java.io.File;

import selbeRex.ResultTypeReferenceVisitor;

/**
 * The result type void of an operation.
 */
public class VoidTypeReference extends ResultTypeReference {

	public VoidTypeReference() {
		super(VoidType.getTheVoidType().getName(), false);
		setDefinition(VoidType.getTheVoidType());
	}

	public VoidTypeReference(int startPosition, int endPosition, File file) {
		super(VoidType.getTheVoidType().getName(), startPosition, endPosition, file, false);
		setDefinition(VoidType.getTheVoidType());
	}

	@Override
	public void accept(AbstractTypeReferenceVisitor visitor) {
		// The visitor must also implement ResultTypeReferenceVisitor, otherwise the cast throws
		// ClassCastException.
		accept((ResultTypeReferenceVisitor) visitor);
	}

	@Override
	public void accept(ResultTypeReferenceVisitor visitor) {
		visitor.handleVoidTypeReference(this);
	}

	@Override
	public boolean isVoidTypeReference() {
		return true;
	}
}
