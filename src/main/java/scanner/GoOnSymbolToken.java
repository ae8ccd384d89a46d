/*
 * Plain token, not a keyword, for ScannerConstants.GoOnSymbol; isGoOnSymbolToken answers true for
 * it.
 */
package scanner;

public class GoOnSymbolToken extends Token {

	public GoOnSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.GoOnSymbol;
	}

	@Override
	public boolean isGoOnSymbolToken() {
		return true;
	}
}
