package model;

import java.io.File;

/**
 * Reference to a base type; its definition is the base type or, for a
 * String, a string subtype.
 */
public abstract class BaseTypeReference extends TypeReference {

	public BaseTypeReference(BaseType type) {
		super(type.getName(), false);
		setDefinition(type);
	}

	public BaseTypeReference(BaseType type, int startPosition, int endPosition, File file) {
		super(type.getName(), startPosition, endPosition, file, false);
		setDefinition(type);
	}

	public abstract void accept(BaseTypeReferenceVisitor visitor);

	@Override
	public void accept(AbstractTypeReferenceVisitor visitor) {
		accept((TypeReferenceVisitor) visitor);
	}

	@Override
	public boolean isBaseTypeReference() {
		return true;
	}
}
