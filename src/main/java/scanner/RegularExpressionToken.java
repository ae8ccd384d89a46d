package scanner;

/** A regular expression '...' of a model text; the contents are without the quotes. */
public class RegularExpressionToken extends Token {

	private String value;

	public RegularExpressionToken(int position, String value) {
		super(position);
		this.value = value;
	}

	@Override
	public String getContents() {
		return value;
	}

	@Override
	public int getBruttoLength() {
		return value.length() + 2 * ScannerConstants.RegExpStartAndEndSymbol.length();
	}

	/** @return the offset of the expression's first character. */
	public int getContentsPosition() {
		return getPosition() + ScannerConstants.RegExpStartAndEndSymbol.length();
	}

	@Override
	public boolean isRegularExpressionToken() {
		return true;
	}
}
