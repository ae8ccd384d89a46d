/*
 * A reference to a map whose values are objects of a type and whose keys have the type keyType. It
 * dispatches to handleUserTypeReferenceMap or handleMap. The key type is a reference of its own,
 * so position shifts and copies are passed on to it.
 */
package model;

import java.io.File;

import scanner.ScannerConstants;

/**
 * Reference to a map of objects of a type (the values) indexed by a key type:
 * V ** K ** in the model.
 */
public class UserTypeReferenceMap extends UserTypeReferenceAbstractMany {

	private final TypeReference keyType;

	public UserTypeReferenceMap(NameStructure name, TypeReference keyType) {
		super(name);
		this.keyType = keyType;
	}

	public UserTypeReferenceMap(NameStructure name, int startPosition, int endPosition, File file, TypeReference keyType) {
		super(name, startPosition, endPosition, file);
		this.keyType = keyType;
	}

	public TypeReference getKeyType() {
		return keyType;
	}

	@Override
	public void accept(TypeReferenceVisitor visitor) {
		visitor.handleUserTypeReferenceMap(this);
	}

	@Override
	public void accept(UserTypeReferenceManyVisitor visitor) {
		visitor.handleMap(this);
	}

	@Override
	public boolean isMap() {
		return true;
	}

	@Override
	public void adaptToInsert(int offset, int length, File file) {
		super.adaptToInsert(offset, length, file);
		// The key type sits in the same text, so its positions shift with the same edit.
		keyType.adaptToInsert(offset, length, file);
	}

	@Override
	public void adaptToRemove(int offset, int length, File file) {
		super.adaptToRemove(offset, length, file);
		keyType.adaptToRemove(offset, length, file);
	}

	@Override
	public TypeReference copy() {
		// The key type is copied by its own copy, and the value definition is rebound to the copy.
		UserTypeReferenceMap result = new UserTypeReferenceMap(getName(), keyType.copy());
		result.setDefinition(getDefinition());
		return result;
	}

	@Override
	public String toString() {
		// Printed as value, many symbol, key type, many symbol, matching V ** K ** in the model.
		return super.toString() + " " + ScannerConstants.ManySymbol + " " + keyType + " " + ScannerConstants.ManySymbol;
	}
}
