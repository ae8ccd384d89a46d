/*
 * A reference to a list of objects of a type, printed as the type name followed by the many
 * symbol. It answers isMany with true and dispatches to handleUserTypeReferenceMany or
 * handleCollection.
 */
package model;

import java.io.File;

import scanner.ScannerConstants;

/**
 * Reference to a list of objects of a type: T ** in the model.
 */
public class UserTypeReferenceMany extends UserTypeReferenceAbstractMany {

	public UserTypeReferenceMany(NameStructure name) {
		super(name);
	}

	public UserTypeReferenceMany(NameStructure name, int startPosition, int endPosition, File file) {
		super(name, startPosition, endPosition, file);
	}

	@Override
	public void accept(TypeReferenceVisitor visitor) {
		visitor.handleUserTypeReferenceMany(this);
	}

	@Override
	public void accept(UserTypeReferenceManyVisitor visitor) {
		visitor.handleCollection(this);
	}

	@Override
	public boolean isMany() {
		return true;
	}

	@Override
	public TypeReference copy() {
		// The copy keeps the name and rebinds the same definition; positions are not carried over.
		UserTypeReferenceMany result = new UserTypeReferenceMany(getName());
		result.setDefinition(getDefinition());
		return result;
	}

	@Override
	public String toString() {
		return super.toString() + " " + ScannerConstants.ManySymbol;
	}
}
