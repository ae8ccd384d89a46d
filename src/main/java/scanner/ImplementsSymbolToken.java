/*
 * Keyword token for ScannerConstants.ImplementsSymbol, recognized through isImplementsSymbolToken
 * returning true.
 */
package scanner;

public class ImplementsSymbolToken extends KeyWordToken {

	public ImplementsSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.ImplementsSymbol;
	}

	@Override
	public boolean isImplementsSymbolToken() {
		return true;
	}
}
