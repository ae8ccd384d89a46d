/*
 * Base of the tokens: it stores the start offset and derives the end offset from the number of
 * characters the token occupies in the text. Subclasses supply the contents and override the kind
 * query for their own kind, while every query here answers false by default, so a token's kind can
 * be tested without casts.
 */
package scanner;

/**
 * A token of a model text: it knows its start offset in the text and answers
 * the questions the parser asks about its kind.
 */
public abstract class Token {

	/**
	 * Offset of the token's first character, including any opening delimiter, because the literal
	 * states pass the delimiter's offset.
	 */
	private int position;

	public Token(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	/** @return the offset just behind the token. */
	public int getEndPosition() {
		// For a StringToken at offset 10 with value abc and a delimiter of length d, this is 10 +
		// 3 + 2d.
		return position + getBruttoLength();
	}

	public abstract String getContents();

	/** @return the number of characters the token takes in the text. */
	public int getBruttoLength() {
		// The default assumes the contents are exactly the scanned text; literal tokens override
		// it because their contents omit the delimiters, and getEndPosition relies on that
		// override.
		return getContents().length();
	}

	/**
	 * Every kind query defaults to false, and a subclass returns true only for its own kind, so a
	 * new token kind needs a query here plus an override.
	 */
	public boolean isIdentifierToken() { return false; }
	public boolean isRegularExpressionToken() { return false; }
	public boolean isModifierToken() { return false; }
	public boolean isCollapsedSymbolToken() { return false; }
	public boolean isNoViewIfEmptySymbolToken() { return false; }
	public boolean isDatabaseSymbolToken() { return false; }
	public boolean isModelSymbolToken() { return false; }
	public boolean isClassSymbolToken() { return false; }
	public boolean isSingletonSymbolToken() { return false; }
	public boolean isServerSymbolToken() { return false; }
	public boolean isInterfaceSymbolToken() { return false; }
	public boolean isExceptionSymbolToken() { return false; }
	public boolean isFragmentSymbolToken() { return false; }
	public boolean isHierarchySymbolToken() { return false; }
	public boolean isStringSubTypeSymbolToken() { return false; }
	public boolean isSubTypeSymbolToken() { return false; }
	public boolean isPartSymbolToken() { return false; }
	public boolean isUseSymbolToken() { return false; }
	public boolean isForSymbolToken() { return false; }
	public boolean isExtendsSymbolToken() { return false; }
	public boolean isImplementsSymbolToken() { return false; }
	public boolean isCoversSymbolToken() { return false; }
	public boolean isDecoratesSymbolToken() { return false; }
	public boolean isThrowsSymbolToken() { return false; }
	public boolean isExternSymbolToken() { return false; }
	public boolean isVoidSymbolToken() { return false; }
	public boolean isIntegerSymbolToken() { return false; }
	public boolean isStringSymbolToken() { return false; }
	public boolean isDateSymbolToken() { return false; }
	public boolean isTimeStampSymbolToken() { return false; }
	public boolean isTextSymbolToken() { return false; }
	public boolean isFractionSymbolToken() { return false; }
	public boolean isManySymbolToken() { return false; }
	public boolean isOpenBracketSymbolToken() { return false; }
	public boolean isCloseBracketSymbolToken() { return false; }
	public boolean isBlockStartSymbolToken() { return false; }
	public boolean isBlockEndSymbolToken() { return false; }
	public boolean isSeparatorSymbolToken() { return false; }
	public boolean isGoOnSymbolToken() { return false; }
	public boolean isVariableAssignmentSymbolToken() { return false; }
	public boolean isShortNameSeparatorSymbolToken() { return false; }
	public boolean isViewNameSeparatorSymbolToken() { return false; }
	public boolean isBySymbolToken() { return false; }
}
