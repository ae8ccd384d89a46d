/*
 * Advances one character per scan until the end symbol appears, then consumes that symbol and
 * returns to the standard state.
 */
package scanner;

import parser.ParserException;

/** Skips a comment up to its end symbol: CommentEndSymbol or, for a line comment, ReturnSymbol. */
public class ScannerCommentState extends ScannerState {

	private static final String UnterminatedMessage = "Unterminated comment";

	private int startPosition;
	private String endSymbol;

	protected ScannerCommentState(Scanner scanner, int startPosition, String endSymbol) {
		super(scanner);
		this.startPosition = startPosition;
		this.endSymbol = endSymbol;
	}

	@Override
	protected void scan() {
		if (scanner.startsWith(endSymbol)) {
			scanner.advancePosition(endSymbol);
			scanner.setState(scanner.theScannerStandardState);
		} else {
			scanner.skip(1);
		}
	}

	@Override
	protected void finish() throws ParserException {
		// A line comment may run to the end of the text without a return, so only an unclosed
		// block comment is an error, reported at its start offset.
		if (!endSymbol.equals(ScannerConstants.ReturnSymbol)) {
			throw scanner.createError(UnterminatedMessage, startPosition);
		}
	}
}
