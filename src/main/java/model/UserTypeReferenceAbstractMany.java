package model;

import java.io.File;

/**
 * Reference to a collection of objects: a list or a map.
 */
public abstract class UserTypeReferenceAbstractMany extends UserTypeReference {

	public UserTypeReferenceAbstractMany(NameStructure name) {
		super(name, false);
	}

	public UserTypeReferenceAbstractMany(NameStructure name, int startPosition, int endPosition, File file) {
		super(name, startPosition, endPosition, file, false);
	}

	public abstract void accept(UserTypeReferenceManyVisitor visitor);

	@Override
	public boolean isClientMany() {
		return true;
	}
}
