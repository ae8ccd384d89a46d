package model;

/**
 * The modifiers inside the parentheses of a modifier, e.g. no-view in
 * symmetric (no-view partOf).
 */
public class ModifierModifier extends Modifier {

	public ModifierModifier(int startPosition) {
		super(startPosition);
	}

	public boolean isEmpty() {
		for (ModifierEntry current : modifier) {
			if (current.isSet())
				return false;
		}
		return true;
	}

}
