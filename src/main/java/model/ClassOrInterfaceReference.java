package model;

/**
 * Reference to an already known class or interface, as collected by a TypeReferenceList.
 */
public class ClassOrInterfaceReference extends AbstractReference {

	private final Type definition;

	public ClassOrInterfaceReference(Type definition) {
		super(definition.getName());
		this.definition = definition;
	}

	public Type getDefinition() {
		return definition;
	}
}
