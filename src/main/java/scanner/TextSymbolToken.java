/*
 * Keyword token for TextSymbol, recognized by its override of isTextSymbolToken returning true.
 */
package scanner;

public class TextSymbolToken extends KeyWordToken {

	public TextSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.TextSymbol;
	}

	@Override
	public boolean isTextSymbolToken() {
		return true;
	}
}
