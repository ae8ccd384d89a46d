/*
 * Symbol token for OpenIndexBracketSymbol; it overrides no kind query, so all of them answer
 * false.
 */
package scanner;

public class OpenIndexBracketSymbolToken extends Token {

	public OpenIndexBracketSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.OpenIndexBracketSymbol;
	}
}
