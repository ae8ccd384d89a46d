/*
 * A reference bound to the single text type instance. Both accept methods route to
 * handleTextTypeReference of their visitor, and copy builds a new reference through the
 * constructor without positions.
 */
package model;

import java.io.File;

public class TextTypeReference extends BaseTypeReference {

	public TextTypeReference() {
		super(TextType.getTheTextType());
	}

	public TextTypeReference(int startPosition, int endPosition, File file) {
		super(TextType.getTheTextType(), startPosition, endPosition, file);
	}

	@Override
	public void accept(TypeReferenceVisitor visitor) {
		visitor.handleTextTypeReference(this);
	}

	@Override
	public void accept(BaseTypeReferenceVisitor visitor) {
		visitor.handleTextTypeReference(this);
	}

	@Override
	public TypeReference copy() {
		return new TextTypeReference();
	}
}
