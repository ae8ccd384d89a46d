/*
 * Keyword token for ScannerConstants.IntegerSymbol, recognized through isIntegerSymbolToken
 * returning true.
 */
package scanner;

public class IntegerSymbolToken extends KeyWordToken {

	public IntegerSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.IntegerSymbol;
	}

	@Override
	public boolean isIntegerSymbolToken() {
		return true;
	}
}
