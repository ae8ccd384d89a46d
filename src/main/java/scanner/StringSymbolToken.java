/*
 * Keyword token for StringSymbol, recognized by its override of isStringSymbolToken returning
 * true.
 */
package scanner;

public class StringSymbolToken extends KeyWordToken {

	public StringSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.StringSymbol;
	}

	@Override
	public boolean isStringSymbolToken() {
		return true;
	}
}
