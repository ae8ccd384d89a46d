/*
 * Value of characters held in a mutable StringBuilder, so add appends in place and get and
 * getLength read the current text. createEmptyValue yields a new instance built from an empty
 * string.
 */
package rGType;

/**
 * A string as a value of characters.
 */
public class CharacterValue extends Value<Character> {

	private StringBuilder characters;

	public CharacterValue(String characters) {
		this.characters = new StringBuilder(characters);
	}

	public void add(Character element) {
		characters.append(element.charValue());
	}

	public Character get(int index) {
		return characters.charAt(index);
	}

	public int getLength() {
		return characters.length();
	}

	public Value<Character> createEmptyValue() {
		return new CharacterValue("");
	}

	public String toString() {
		return characters.toString();
	}
}
