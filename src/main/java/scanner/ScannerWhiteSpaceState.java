/*
 * Skips one white-space character per scan and returns to the standard state at the first other
 * character, without consuming it.
 */
package scanner;

/** Skips white space. */
public class ScannerWhiteSpaceState extends ScannerState {

	protected ScannerWhiteSpaceState(Scanner scanner) {
		super(scanner);
	}

	@Override
	protected void scan() {
		if (scanner.startsWithWhiteSpace()) {
			scanner.skip(1);
		} else {
			scanner.setState(scanner.theScannerStandardState);
		}
	}
}
