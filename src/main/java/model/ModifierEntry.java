/*
 * Whether a modifier is set, and where; accept calls handleModifierEntry, and NamedModifierEntry
 * overrides it to call handleNamedModifierEntry.
 */
package model;

/**
 * Whether one modifier is set, and where.
 */
public class ModifierEntry {

	private boolean set;
	private int position;

	public ModifierEntry(boolean set) {
		this(set, 0);
	}

	public ModifierEntry(boolean set, int position) {
		this.set = set;
		this.position = position;
	}

	public boolean isSet() {
		return set;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * The generic result lets a visitor compute a value for each entry kind.
	 */
	public <T> T accept(ModifierEntryVisitor<T> visitor) {
		return visitor.handleModifierEntry(this);
	}

}
