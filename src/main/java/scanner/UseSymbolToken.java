/*
 * Keyword token for UseSymbol, recognized by its override of isUseSymbolToken returning true.
 */
package scanner;

public class UseSymbolToken extends KeyWordToken {

	public UseSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.UseSymbol;
	}

	@Override
	public boolean isUseSymbolToken() {
		return true;
	}
}
