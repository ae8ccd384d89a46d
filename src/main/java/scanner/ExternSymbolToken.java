/*
 * Keyword token for ScannerConstants.ExternSymbol, recognized through isExternSymbolToken
 * returning true.
 */
package scanner;

public class ExternSymbolToken extends KeyWordToken {

	public ExternSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.ExternSymbol;
	}

	@Override
	public boolean isExternSymbolToken() {
		return true;
	}
}
