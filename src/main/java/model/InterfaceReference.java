package model;

import java.io.File;

/**
 * Reference to an implemented or extended interface; an extern interface is
 * not defined in the model.
 */
public class InterfaceReference extends AbstractReference {

	private final boolean extern;
	private Type definition;

	public InterfaceReference(NameStructure name, boolean extern) {
		super(name);
		this.extern = extern;
	}

	public InterfaceReference(NameStructure name, int startPosition, int endPosition, File file, boolean extern) {
		super(name, startPosition, endPosition, file);
		this.extern = extern;
	}

	public InterfaceReference(Type definition) {
		this(definition.getName(), false);
		this.definition = definition;
	}

	public boolean isExtern() {
		return extern;
	}

	public Type getDefinition() {
		return definition;
	}

	public void setDefinition(Type definition) {
		this.definition = definition;
	}
}
