/*
 * Plain token, not a keyword, whose text is ScannerConstants.BySymbol; isBySymbolToken answers
 * true.
 */
package scanner;

public class BySymbolToken extends Token {

	public BySymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.BySymbol;
	}

	@Override
	public boolean isBySymbolToken() {
		return true;
	}
}
