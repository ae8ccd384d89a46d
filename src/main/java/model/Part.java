package model;

/**
 * A part of a model: its types go into a sub-package of the same name.
 */
public class Part {

	private NameStructure name;

	public Part(NameStructure name) {
		this.name = name;
	}

	public NameStructure getName() {
		return name;
	}

}
