/*
 * Token whose contents are the text it was constructed with rather than a fixed symbol constant.
 * isIdentifierToken answers true for it.
 */
package scanner;

/** A name in a model text. */
public class IdentifierToken extends Token {

	private String value;

	public IdentifierToken(int position, String value) {
		super(position);
		this.value = value;
	}

	@Override
	public String getContents() {
		return value;
	}

	@Override
	public boolean isIdentifierToken() {
		return true;
	}
}
