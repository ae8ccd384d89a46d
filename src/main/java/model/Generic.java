package model;

import java.util.Vector;

/**
 * The type parameters of a generic operation, e.g. &lt;E extends X, R&gt;.
 */
public class Generic {

	private Vector<NameStructure> names = new Vector<NameStructure>();
	// the bound of each type parameter, null if it has none
	private Vector<NameStructure> bounds = new Vector<NameStructure>();

	public Generic(NameStructure name) {
		addGeneric(name);
	}

	public Generic(NameStructure name, NameStructure extended) {
		addGeneric(name, extended);
	}

	public void addGeneric(NameStructure name) {
		addGeneric(name, null);
	}

	public void addGeneric(NameStructure name, NameStructure extended) {
		names.add(name);
		bounds.add(extended);
	}

	/**
	 * @return the type parameter section followed by a blank.
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder("<");
		for (int i = 0; i < names.size(); i++) {
			if (i > 0)
				result.append(", ");
			result.append(names.get(i));
			if (bounds.get(i) != null)
				result.append(" extends ").append(bounds.get(i));
		}
		return result.append("> ").toString();
	}

}
