package model;

import java.io.File;

/**
 * Reference from a field to a hierarchy the field belongs to.
 */
public class HierarchyReference extends AbstractReference {

	private Hierarchy definition;

	public HierarchyReference(NameStructure name, int startPosition, int endPosition, File file) {
		super(name, startPosition, endPosition, file);
	}

	public Hierarchy getDefinition() {
		return definition;
	}

	public void setDefinition(Hierarchy definition) {
		this.definition = definition;
	}
}
