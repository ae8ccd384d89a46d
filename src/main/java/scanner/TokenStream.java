package scanner;

import java.util.Iterator;
import java.util.Vector;

/** The tokens of a text in their order, and where the text ends. */
public class TokenStream implements Iterable<Token> {

	private Vector<Token> tokens;
	private int endPosition;

	public TokenStream(int endPosition) {
		this.tokens = new Vector<Token>();
		this.endPosition = endPosition;
	}

	public void add(Token token) {
		tokens.add(token);
	}

	public Token get(int index) {
		return tokens.get(index);
	}

	public int size() {
		return tokens.size();
	}

	/** @return the length of the scanned text. */
	public int getEndPosition() {
		return endPosition;
	}

	@Override
	public Iterator<Token> iterator() {
		return tokens.iterator();
	}
}
