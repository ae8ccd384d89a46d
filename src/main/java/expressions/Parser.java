package expressions;

import java.util.Hashtable;

import rGType.CharacterType;

/**
 * Parses a regular expression over characters: [ ] is a choice among its items, ( ) a sequence,
 * * iterates the item before it, \c stands for the character c, blanks separate items and any
 * other character stands for itself. On the top level, @Name@ = items; defines a macro that
 * a later @Name@ stands for.
 */
public class Parser {

	private static final int END = -1;

	private String text;
	private int position;
	private Hashtable<String, RegularExpression<Character,CharacterType>> macros =
			new Hashtable<String, RegularExpression<Character,CharacterType>>();
	private Sequence<Character,CharacterType> expression;

	/** Parses the text and returns this parser, which then holds the expression. */
	public Parser parse(String text) throws RegExprException {
		this.text = text;
		position = 0;
		expression = new Sequence<Character,CharacterType>(1);
		parseItems(expression, END, 0);
		return this;
	}

	public RegularExpression<Character,CharacterType> getExpression() {
		return expression;
	}

	private int current() {
		return position < text.length() ? text.charAt(position) : END;
	}

	private void skipBlanks() {
		while (position < text.length() && Character.isWhitespace(text.charAt(position))) {
			position++;
		}
	}

	/** Adds the items up to closer to the composite, which was opened at start. */
	private void parseItems(Composite<Character,CharacterType> composite, int closer, int start) throws RegExprException {
		for (skipBlanks(); current() != closer; skipBlanks()) {
			int c = current();
			if (c == END) {
				throw new RegExprException(closer == ';' ? "Missing ';' after the macro definition" : "Missing '" + (char) closer + "'", start);
			}
			if (c == ']' || c == ')' || c == '*') {
				throw new RegExprException("Unexpected '" + (char) c + "'", position);
			}
			RegularExpression<Character,CharacterType> item = parseItem(closer == END);
			if (item == null) continue;
			for (skipBlanks(); current() == '*'; skipBlanks()) {
				position++;
				item = new Iteration<Character,CharacterType>(item);
			}
			composite.add(item);
		}
		position++;
	}

	/** Parses one item; returns null for a macro definition. */
	private RegularExpression<Character,CharacterType> parseItem(boolean topLevel) throws RegExprException {
		int start = position;
		char c = text.charAt(position++);
		if (c == '[' || c == '(') {
			Composite<Character,CharacterType> result = c == '[' ? new Choice<Character,CharacterType>(1) : new Sequence<Character,CharacterType>(1);
			parseItems(result, c == '[' ? ']' : ')', start);
			return result;
		}
		if (c == '@') return parseMacro(start, topLevel);
		if (c == '\\') {
			if (current() == END) throw new RegExprException("Missing character after '\\'", start);
			c = text.charAt(position++);
		}
		return new Element<Character,CharacterType>(new CharacterType(c));
	}

	private RegularExpression<Character,CharacterType> parseMacro(int start, boolean topLevel) throws RegExprException {
		int end = text.indexOf('@', position);
		if (end < 0) throw new RegExprException("Missing '@' after the macro name", start);
		String name = text.substring(position, end);
		position = end + 1;
		skipBlanks();
		if (topLevel && current() == '=') {
			position++;
			Sequence<Character,CharacterType> definition = new Sequence<Character,CharacterType>(1);
			parseItems(definition, ';', start);
			macros.put(name, definition);
			return null;
		}
		RegularExpression<Character,CharacterType> result = macros.get(name);
		if (result == null) throw new RegExprException("Undefined macro @" + name + "@", start);
		return result;
	}
}
