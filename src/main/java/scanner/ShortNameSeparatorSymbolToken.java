/*
 * Symbol token for ShortNameSeparatorSymbol, created by ScannerStandardState.createSymbolToken and
 * recognized via isShortNameSeparatorSymbolToken.
 */
package scanner;

public class ShortNameSeparatorSymbolToken extends Token {

	public ShortNameSeparatorSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.ShortNameSeparatorSymbol;
	}

	@Override
	public boolean isShortNameSeparatorSymbolToken() {
		return true;
	}
}
