/*
 * Keyword token for ScannerConstants.CoversSymbol, recognized through isCoversSymbolToken
 * returning true.
 */
package scanner;

public class CoversSymbolToken extends KeyWordToken {

	public CoversSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.CoversSymbol;
	}

	@Override
	public boolean isCoversSymbolToken() {
		return true;
	}
}
