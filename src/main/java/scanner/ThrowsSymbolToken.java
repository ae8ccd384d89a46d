/*
 * Keyword token for ThrowsSymbol, recognized by its override of isThrowsSymbolToken returning
 * true.
 */
package scanner;

public class ThrowsSymbolToken extends KeyWordToken {

	public ThrowsSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.ThrowsSymbol;
	}

	@Override
	public boolean isThrowsSymbolToken() {
		return true;
	}
}
