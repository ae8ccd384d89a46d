/*
 * Keyword token for ScannerConstants.DecoratesSymbol, recognized through isDecoratesSymbolToken
 * returning true.
 */
package scanner;

public class DecoratesSymbolToken extends KeyWordToken {

	public DecoratesSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.DecoratesSymbol;
	}

	@Override
	public boolean isDecoratesSymbolToken() {
		return true;
	}
}
