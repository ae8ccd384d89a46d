/*
 * Dispatches on the character at the current position: white space goes to the white-space state,
 * a symbol opens a comment or literal state or becomes a token at once, and an identifier
 * character starts a new identifier state. Anything else raises an error naming that character.
 */
package scanner;

import parser.ParserException;

/** Decides at the start of a token which token or state follows. */
public class ScannerStandardState extends ScannerState {

	protected ScannerStandardState(Scanner scanner) {
		super(scanner);
	}

	@Override
	protected void scan() throws ParserException {
		// Returns without advancing, so the white-space state consumes the character on the next
		// scan call.
		if (scanner.startsWithWhiteSpace()) {
			scanner.setState(scanner.theScannerWhiteSpaceState);
			return;
		}
		// Symbols are tried before identifier characters; getSymbol returns the longest listed
		// match, so when a one- and a two-character symbol both start here, the two-character one
		// wins.
		String symbol = scanner.getSymbol();
		if (symbol != null) {
			startSymbol(symbol);
			return;
		}
		if (scanner.startsWithIdentifierCharacter()) {
			// A fresh identifier state is needed each time, because its constructor records the
			// current position as the identifier's start.
			scanner.setState(scanner.createIdentifierState());
			return;
		}
		throw scanner.createNoTokenError();
	}

	private void startSymbol(String symbol) {
		// The offset is taken before advancing, so every token, comment and literal records where
		// its opening symbol begins.
		int position = scanner.getPosition();
		scanner.advancePosition(symbol);
		if (symbol.equals(ScannerConstants.CommentStartSymbol)) {
			scanner.setState(new ScannerCommentState(scanner, position, ScannerConstants.CommentEndSymbol));
		} else if (symbol.equals(ScannerConstants.LineCommentStartSymbol)) {
			scanner.setState(new ScannerCommentState(scanner, position, ScannerConstants.ReturnSymbol));
		} else if (symbol.equals(ScannerConstants.StringStartAndEndSymbol)) {
			scanner.setState(new ScannerStringState(scanner, position));
		} else if (symbol.equals(ScannerConstants.RegExpStartAndEndSymbol)) {
			scanner.setState(new ScannerRegularExpressionState(scanner, position));
		} else {
			scanner.appendToken(createSymbolToken(symbol, position));
		}
	}

	/**
	 * Any symbol not matched by an earlier test becomes a BySymbolToken, so each new token symbol
	 * in the scanner's list needs its own test here.
	 */
	private static Token createSymbolToken(String symbol, int position) {
		if (symbol.equals(ScannerConstants.ManySymbol)) {
			return new ManySymbolToken(position);
		}
		if (symbol.equals(ScannerConstants.OpenBracketSymbol)) {
			return new OpenBracketSymbolToken(position);
		}
		if (symbol.equals(ScannerConstants.CloseBracketSymbol)) {
			return new CloseBracketSymbolToken(position);
		}
		if (symbol.equals(ScannerConstants.BlockStartSymbol)) {
			return new BlockStartSymbolToken(position);
		}
		if (symbol.equals(ScannerConstants.BlockEndSymbol)) {
			return new BlockEndSymbolToken(position);
		}
		if (symbol.equals(ScannerConstants.OpenIndexBracketSymbol)) {
			return new OpenIndexBracketSymbolToken(position);
		}
		if (symbol.equals(ScannerConstants.CloseIndexBracketSymbol)) {
			return new CloseIndexBracketSymbolToken(position);
		}
		if (symbol.equals(ScannerConstants.SeparatorSymbol)) {
			return new SeparatorSymbolToken(position);
		}
		if (symbol.equals(ScannerConstants.GoOnSymbol)) {
			return new GoOnSymbolToken(position);
		}
		if (symbol.equals(ScannerConstants.VariableAssignmentSymbol)) {
			return new VariableAssignmentSymbolToken(position);
		}
		if (symbol.equals(ScannerConstants.ShortNameSeparatorSymbol)) {
			return new ShortNameSeparatorSymbolToken(position);
		}
		if (symbol.equals(ScannerConstants.ViewNameSeparatorSymbol)) {
			return new ViewNameSeparatorSymbolToken(position);
		}
		// the only symbol left is BySymbol
		return new BySymbolToken(position);
	}
}
