package scanner;

import parser.ParserException;

/** A state of the scanner: it scans the text at the scanner's position. */
public abstract class ScannerState {

	protected Scanner scanner;

	protected ScannerState(Scanner scanner) {
		this.scanner = scanner;
	}

	protected abstract void scan() throws ParserException;

	/** Called when the text ends in this state. */
	protected void finish() throws ParserException {
	}
}
