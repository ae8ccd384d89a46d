package scanner;

/** A string "..." of a model text; the contents are without the quotes. */
public class StringToken extends Token {

	private String value;

	public StringToken(int position, String value) {
		super(position);
		this.value = value;
	}

	@Override
	public String getContents() {
		return value;
	}

	@Override
	public int getBruttoLength() {
		return value.length() + 2 * ScannerConstants.StringStartAndEndSymbol.length();
	}
}
