/*
 * Keyword token for ModelSymbol, told apart from other tokens by overriding isModelSymbolToken to
 * return true.
 */
package scanner;

public class ModelSymbolToken extends KeyWordToken {

	public ModelSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.ModelSymbol;
	}

	@Override
	public boolean isModelSymbolToken() {
		return true;
	}
}
