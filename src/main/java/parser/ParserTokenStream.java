package parser;

import java.util.function.Predicate;

import scanner.Token;
import scanner.TokenStream;

/** Reads the tokens of a token stream one after the other, with lookahead. */
public class ParserTokenStream {

	private TokenStream tokens;
	private int index;

	public ParserTokenStream(TokenStream tokens) {
		this.tokens = tokens;
		this.index = 0;
	}

	public boolean isAtEnd() {
		return index >= tokens.size();
	}

	/** @return the current token, or null at the end. */
	public Token peek() {
		return isAtEnd() ? null : tokens.get(index);
	}

	/** @return true if the current token is of the given kind. */
	public boolean is(Predicate<Token> kind) {
		return isAhead(0, kind);
	}

	/** @return true if the token ahead tokens behind the current one is of the given kind. */
	public boolean isAhead(int ahead, Predicate<Token> kind) {
		return index + ahead < tokens.size() && kind.test(tokens.get(index + ahead));
	}

	/** @return the current token, after which the stream moves on. */
	public Token next() {
		return tokens.get(index++);
	}

	/** Moves on if the current token is of the given kind. */
	public boolean nextIf(Predicate<Token> kind) {
		if (is(kind)) {
			index++;
			return true;
		}
		return false;
	}

	/** @return the position of the current token, or at the end the end of the text. */
	public int getPosition() {
		return isAtEnd() ? tokens.getEndPosition() : peek().getPosition();
	}

	/** @return the end position of the token read last. */
	public int getLastEndPosition() {
		return tokens.get(index - 1).getEndPosition();
	}
}
