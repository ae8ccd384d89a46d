/*
 * Symbol token for ViewNameSeparatorSymbol, created by ScannerStandardState.createSymbolToken and
 * recognized via isViewNameSeparatorSymbolToken.
 */
package scanner;

public class ViewNameSeparatorSymbolToken extends Token {

	public ViewNameSeparatorSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.ViewNameSeparatorSymbol;
	}

	@Override
	public boolean isViewNameSeparatorSymbolToken() {
		return true;
	}
}
