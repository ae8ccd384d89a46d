package scanner;

/** Scans an identifier or keyword that starts at the scanner's position. */
public abstract class ScannerIdentifierState extends ScannerState {

	protected int startPosition;

	protected ScannerIdentifierState(Scanner scanner) {
		super(scanner);
		this.startPosition = scanner.getPosition();
	}

	/** Appends the token for the text from startPosition to the scanner's position. */
	protected abstract void appendKeyWordTokenOrIdentifier();

	@Override
	protected void finish() {
		appendKeyWordTokenOrIdentifier();
	}
}
