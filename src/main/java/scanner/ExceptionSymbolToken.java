/*
 * Keyword token for ScannerConstants.ExceptionSymbol, recognized through isExceptionSymbolToken
 * returning true.
 */
package scanner;

public class ExceptionSymbolToken extends KeyWordToken {

	public ExceptionSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.ExceptionSymbol;
	}

	@Override
	public boolean isExceptionSymbolToken() {
		return true;
	}
}
