/*
 * Type that matches exactly one character and yields that character as its default value.
 * Equality, hash code and ordering all follow the char's numeric value, so instances work
 * consistently as sorted or hashed keys.
 */
package rGType;

/**
 * The type of one character.
 */
public class CharacterType extends Type<Character> implements Comparable<CharacterType> {

	private char character;

	public CharacterType(char character) {
		this.character = character;
	}

	public boolean matches(Character element) {
		return element.charValue() == character;
	}

	public Character getDefaultValue() {
		return character;
	}

	public boolean isDeterministic() {
		return true;
	}

	public int compareTo(CharacterType other) {
		return Character.compare(character, other.character);
	}

	public boolean equals(Object other) {
		return other instanceof CharacterType && ((CharacterType) other).character == character;
	}

	public int hashCode() {
		return character;
	}

	public String toString() {
		return String.valueOf(character);
	}
}
