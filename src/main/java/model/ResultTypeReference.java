package model;

import java.io.File;

import selbeRex.ResultTypeReferenceVisitor;

/**
 * Reference to the result type of an operation: void or a type reference.
 * The definition is the type the name was identified with; an extern
 * reference names a type outside the model and has none.
 */
public abstract class ResultTypeReference extends AbstractReference {

	private final boolean extern;
	private SystemType definition;

	public ResultTypeReference(NameStructure name, boolean extern) {
		super(name);
		this.extern = extern;
	}

	public ResultTypeReference(NameStructure name, int startPosition, int endPosition, File file, boolean extern) {
		super(name, startPosition, endPosition, file);
		this.extern = extern;
	}

	public abstract void accept(AbstractTypeReferenceVisitor visitor);

	public abstract void accept(ResultTypeReferenceVisitor visitor);

	public SystemType getDefinition() {
		return definition;
	}

	public void setDefinition(SystemType definition) {
		this.definition = definition;
	}

	public boolean isExtern() {
		return extern;
	}

	/** A collection of objects (T **). */
	public boolean isMany() {
		return false;
	}

	/** A map of objects with keys (V ** K **). */
	public boolean isMap() {
		return false;
	}

	public boolean isManyOrMap() {
		return isMany() || isMap();
	}

	public boolean isNotManyOrMap() {
		return !isManyOrMap();
	}

	/** The client sees a list of objects. */
	public boolean isClientMany() {
		return false;
	}

	public boolean isBaseTypeReference() {
		return false;
	}

	public boolean isVoidTypeReference() {
		return false;
	}

	/** Refers to a type by a user given name. */
	public boolean isUserTypeReferenceBeforeIdentifcation() {
		return false;
	}

	/** Refers to an object type after the names have been identified. */
	public boolean isUserTypeReferenceAfterIdentifcation() {
		return false;
	}

	/** The referenced name, for texts of operations and parameters. */
	@Override
	public String toString() {
		return getName().toString();
	}
}
