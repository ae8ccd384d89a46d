/*
 * Symbol token for SeparatorSymbol, created by ScannerStandardState.createSymbolToken and
 * recognized via isSeparatorSymbolToken.
 */
package scanner;

public class SeparatorSymbolToken extends Token {

	public SeparatorSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.SeparatorSymbol;
	}

	@Override
	public boolean isSeparatorSymbolToken() {
		return true;
	}
}
