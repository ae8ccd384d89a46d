/*
 * Holds a class name and, once resolved, the class it names; the name-only constructors leave the
 * definition null until setDefinition runs.
 */
package model;

import java.io.File;

/**
 * Reference to a class: an extended, covered or decorated class.
 */
public class ClassReference extends AbstractReference {

	private Class definition;

	public ClassReference(NameStructure name) {
		super(name);
	}

	public ClassReference(NameStructure name, int startPosition, int endPosition, File file) {
		super(name, startPosition, endPosition, file);
	}

	public ClassReference(Class definition) {
		super(definition.getName());
		this.definition = definition;
	}

	public Class getDefinition() {
		return definition;
	}

	public void setDefinition(Type definition) {
		// The cast throws ClassCastException unless the given type is a Class.
		this.definition = (Class) definition;
	}
}
