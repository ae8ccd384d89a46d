/*
 * Literal state delimited by RegExpStartAndEndSymbol; at the closing delimiter it yields a
 * RegularExpressionToken, and an unclosed expression fails with its own message.
 */
package scanner;

/** Scans a regular expression '...'. */
public class ScannerRegularExpressionState extends ScannerLiteralState {

	protected ScannerRegularExpressionState(Scanner scanner, int startPosition) {
		super(scanner, startPosition, ScannerConstants.RegExpStartAndEndSymbol);
	}

	@Override
	protected Token createToken(int position, String value) {
		return new RegularExpressionToken(position, value);
	}

	@Override
	protected String getUnterminatedMessage() {
		return "Unterminated regular expression";
	}
}
