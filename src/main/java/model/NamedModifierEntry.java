package model;

/**
 * A modifier with a parenthesised group, e.g. symmetric (no-view partOf):
 * the inner modifiers and the name.
 */
public class NamedModifierEntry extends ModifierEntry {

	private ModifierModifier modifier;
	private NameStructure name;

	public NamedModifierEntry(boolean set, int position, ModifierModifier modifier, NameStructure name) {
		super(set, position);
		this.modifier = modifier;
		this.name = name;
	}

	public ModifierModifier getModifier() {
		return modifier;
	}

	public NameStructure getName() {
		return name;
	}

	@Override
	public <T> T accept(ModifierEntryVisitor<T> visitor) {
		return visitor.handleNamedModifierEntry(this);
	}

}
