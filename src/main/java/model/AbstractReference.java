package model;

import java.io.File;

/**
 * Common superclass of the references from a model element to a type or hierarchy
 * by name; references are ordered by their names.
 */
public abstract class AbstractReference extends SyntaxObject implements Comparable<AbstractReference> {

	public AbstractReference(NameStructure name) {
		super(name);
	}

	public AbstractReference(NameStructure name, int startPosition, int endPosition, File file) {
		super(name, startPosition, endPosition, file);
	}

	@Override
	public int compareTo(AbstractReference other) {
		return getName().compareTo(other.getName());
	}
}
