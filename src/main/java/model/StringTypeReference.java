package model;

import java.io.File;

/**
 * Reference to String; a reference to a string subtype is visited as a
 * StringTypeReference whose definition is the subtype.
 */
public class StringTypeReference extends BaseTypeReference {

	public StringTypeReference() {
		super(StringType.getTheStringType());
	}

	public StringTypeReference(int startPosition, int endPosition, File file) {
		super(StringType.getTheStringType(), startPosition, endPosition, file);
	}

	@Override
	public void accept(TypeReferenceVisitor visitor) {
		visitor.handleStringTypeReference(this);
	}

	@Override
	public void accept(BaseTypeReferenceVisitor visitor) {
		visitor.handleStringTypeReference(this);
	}

	@Override
	public TypeReference copy() {
		StringTypeReference result = new StringTypeReference();
		result.setDefinition(getDefinition());
		return result;
	}
}
