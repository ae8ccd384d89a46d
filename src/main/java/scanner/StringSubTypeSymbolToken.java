/*
 * Keyword token for StringSubTypeSymbol, told apart from other tokens by
 * isStringSubTypeSymbolToken returning true.
 */
package scanner;

public class StringSubTypeSymbolToken extends KeyWordToken {

	public StringSubTypeSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.StringSubTypeSymbol;
	}

	@Override
	public boolean isStringSubTypeSymbolToken() {
		return true;
	}
}
