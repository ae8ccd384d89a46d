/*
 * Keyword token for ScannerConstants.ForSymbol, recognized through isForSymbolToken returning
 * true.
 */
package scanner;

public class ForSymbolToken extends KeyWordToken {

	public ForSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.ForSymbol;
	}

	@Override
	public boolean isForSymbolToken() {
		return true;
	}
}
