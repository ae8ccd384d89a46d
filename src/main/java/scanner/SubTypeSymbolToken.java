/*
 * Keyword token for SubTypeSymbol, told apart from other tokens by isSubTypeSymbolToken returning
 * true.
 */
package scanner;

public class SubTypeSymbolToken extends KeyWordToken {

	public SubTypeSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.SubTypeSymbol;
	}

	@Override
	public boolean isSubTypeSymbolToken() {
		return true;
	}
}
