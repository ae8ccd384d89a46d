/*
 * Literal state delimited by StringStartAndEndSymbol; at the closing delimiter it yields a
 * StringToken, and an unclosed string fails with its own message.
 */
package scanner;

/** Scans a string "...". */
public class ScannerStringState extends ScannerLiteralState {

	protected ScannerStringState(Scanner scanner, int startPosition) {
		super(scanner, startPosition, ScannerConstants.StringStartAndEndSymbol);
	}

	@Override
	protected Token createToken(int position, String value) {
		return new StringToken(position, value);
	}

	@Override
	protected String getUnterminatedMessage() {
		return "Unterminated string";
	}
}
