/*
 * Symbol token for OpenBracketSymbol, created by ScannerStandardState.createSymbolToken and
 * recognized through isOpenBracketSymbolToken.
 */
package scanner;

public class OpenBracketSymbolToken extends Token {

	public OpenBracketSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.OpenBracketSymbol;
	}

	@Override
	public boolean isOpenBracketSymbolToken() {
		return true;
	}
}
