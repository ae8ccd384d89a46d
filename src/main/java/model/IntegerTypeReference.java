/*
 * Reference to the single integer type, with or without a source span; both visitor kinds dispatch
 * to handleIntegerTypeReference.
 */
package model;

import java.io.File;

public class IntegerTypeReference extends BaseTypeReference {

	public IntegerTypeReference() {
		super(IntegerType.getTheIntegerType());
	}

	public IntegerTypeReference(int startPosition, int endPosition, File file) {
		super(IntegerType.getTheIntegerType(), startPosition, endPosition, file);
	}

	@Override
	public void accept(TypeReferenceVisitor visitor) {
		visitor.handleIntegerTypeReference(this);
	}

	@Override
	public void accept(BaseTypeReferenceVisitor visitor) {
		visitor.handleIntegerTypeReference(this);
	}

	/**
	 * The copy is built with the constructor that takes no start, end or file.
	 */
	@Override
	public TypeReference copy() {
		return new IntegerTypeReference();
	}
}
