/*
 * Keyword token for ScannerConstants.FractionSymbol, recognized through isFractionSymbolToken
 * returning true.
 */
package scanner;

public class FractionSymbolToken extends KeyWordToken {

	public FractionSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.FractionSymbol;
	}

	@Override
	public boolean isFractionSymbolToken() {
		return true;
	}
}
