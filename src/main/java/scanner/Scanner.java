package scanner;

import java.io.File;
import java.util.List;

import parser.ParserException;

/**
 * The state machine that cuts a text into tokens: the current state scans the
 * text at the current position until the text ends. Positions are offsets in the text.
 */
public abstract class Scanner {

	private static final String NoTokenMessage = "Character starts no token: ";

	private String text;
	private File file;
	private int position;
	private List<String> symbols;
	private int maximalSymbolLength;
	private TokenStream tokens;
	private ScannerState state;
	protected ScannerState theScannerStandardState;
	protected ScannerState theScannerWhiteSpaceState;

	/**
	 * @param symbols the character sequences that end an identifier and start
	 *            a symbol token, a comment or a literal
	 */
	protected Scanner(String text, File file, List<String> symbols, int maximalSymbolLength) {
		this.text = text;
		this.file = file;
		this.symbols = symbols;
		this.maximalSymbolLength = maximalSymbolLength;
		this.position = 0;
		this.tokens = new TokenStream(text.length());
		this.theScannerStandardState = new ScannerStandardState(this);
		this.theScannerWhiteSpaceState = new ScannerWhiteSpaceState(this);
		this.state = theScannerStandardState;
	}

	/** @return the tokens of the text, without white space and comments. */
	public TokenStream scan() throws ParserException {
		while (position < text.length()) {
			state.scan();
		}
		state.finish();
		return tokens;
	}

	/** @return a new state for the identifier that starts at the current position. */
	protected abstract ScannerIdentifierState createIdentifierState();

	public int getPosition() {
		return position;
	}

	public File getFile() {
		return file;
	}

	public boolean startsWith(String prefix) {
		return text.startsWith(prefix, position);
	}

	public boolean startsWithWhiteSpace() {
		return Character.isWhitespace(text.charAt(position));
	}

	public boolean startsWithIdentifierCharacter() {
		char current = text.charAt(position);
		return Character.isLetterOrDigit(current) || current == ScannerConstants.UnderLineLetter;
	}

	public boolean startsWithSymbol() {
		return getSymbol() != null;
	}

	/** @return the longest symbol at the current position, or null if there is none. */
	public String getSymbol() {
		for (int length = Math.min(maximalSymbolLength, text.length() - position); length > 0; length--) {
			String candidate = text.substring(position, position + length);
			if (symbols.contains(candidate)) {
				return candidate;
			}
		}
		return null;
	}

	public void advancePosition(String passed) {
		skip(passed.length());
	}

	public void skip(int length) {
		position = position + length;
	}

	/** @return the text from start to the current position. */
	public String getSubString(int start) {
		return text.substring(start, position);
	}

	public void appendToken(Token token) {
		tokens.add(token);
	}

	public void setState(ScannerState state) {
		this.state = state;
	}

	protected ParserException createError(String message, int errorPosition) {
		return new ParserException(message, file, errorPosition);
	}

	protected ParserException createNoTokenError() {
		return createError(NoTokenMessage + "'" + text.charAt(position) + "'", position);
	}
}
