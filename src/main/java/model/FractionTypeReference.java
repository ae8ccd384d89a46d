/*
 * Reference to the single fraction type, with or without a source span; both visitor kinds
 * dispatch to handleFractionTypeReference.
 */
package model;

import java.io.File;

public class FractionTypeReference extends BaseTypeReference {

	public FractionTypeReference() {
		super(FractionType.getTheFractionType());
	}

	public FractionTypeReference(int startPosition, int endPosition, File file) {
		super(FractionType.getTheFractionType(), startPosition, endPosition, file);
	}

	@Override
	public void accept(TypeReferenceVisitor visitor) {
		visitor.handleFractionTypeReference(this);
	}

	@Override
	public void accept(BaseTypeReferenceVisitor visitor) {
		visitor.handleFractionTypeReference(this);
	}

	/**
	 * The copy is built with the constructor that takes no start, end or file.
	 */
	@Override
	public TypeReference copy() {
		return new FractionTypeReference();
	}
}
