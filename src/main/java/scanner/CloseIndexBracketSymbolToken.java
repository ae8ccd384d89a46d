/*
 * Plain token for ScannerConstants.CloseIndexBracketSymbol; it overrides only getContents.
 */
package scanner;

public class CloseIndexBracketSymbolToken extends Token {

	public CloseIndexBracketSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.CloseIndexBracketSymbol;
	}
}
