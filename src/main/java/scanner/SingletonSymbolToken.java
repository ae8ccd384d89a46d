/*
 * Keyword token for SingletonSymbol, told apart from other tokens by isSingletonSymbolToken
 * returning true.
 */
package scanner;

public class SingletonSymbolToken extends KeyWordToken {

	public SingletonSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.SingletonSymbol;
	}

	@Override
	public boolean isSingletonSymbolToken() {
		return true;
	}
}
