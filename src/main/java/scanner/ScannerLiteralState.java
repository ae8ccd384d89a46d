package scanner;

import parser.ParserException;

/**
 * Scans a literal up to its closing delimiter; the literal may span lines, and
 * a backslash keeps the character after it (an escaped delimiter) in the literal.
 */
public abstract class ScannerLiteralState extends ScannerState {

	private static final String EscapeSymbol = "\\";

	private int startPosition;
	private String delimiter;

	protected ScannerLiteralState(Scanner scanner, int startPosition, String delimiter) {
		super(scanner);
		this.startPosition = startPosition;
		this.delimiter = delimiter;
	}

	@Override
	protected void scan() {
		if (scanner.startsWith(EscapeSymbol)) {
			scanner.skip(2);
		} else if (scanner.startsWith(delimiter)) {
			String value = scanner.getSubString(startPosition + delimiter.length());
			scanner.advancePosition(delimiter);
			scanner.appendToken(createToken(startPosition, value));
			scanner.setState(scanner.theScannerStandardState);
		} else {
			scanner.skip(1);
		}
	}

	@Override
	protected void finish() throws ParserException {
		throw scanner.createError(getUnterminatedMessage(), startPosition);
	}

	protected abstract Token createToken(int position, String value);

	protected abstract String getUnterminatedMessage();
}
