/*
 * Plain token, not a keyword, for the close bracket symbol; isCloseBracketSymbolToken answers true
 * for it.
 */
package scanner;

public class CloseBracketSymbolToken extends Token {

	public CloseBracketSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.CloseBracketSymbol;
	}

	@Override
	public boolean isCloseBracketSymbolToken() {
		return true;
	}
}
