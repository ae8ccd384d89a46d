/*
 * Keyword token for ScannerConstants.ExtendsSymbol, recognized through isExtendsSymbolToken
 * returning true.
 */
package scanner;

public class ExtendsSymbolToken extends KeyWordToken {

	public ExtendsSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.ExtendsSymbol;
	}

	@Override
	public boolean isExtendsSymbolToken() {
		return true;
	}
}
