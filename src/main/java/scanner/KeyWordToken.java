package scanner;

/** A token for a keyword of the model language. */
public abstract class KeyWordToken extends Token {

	public KeyWordToken(int position) {
		super(position);
	}
}
