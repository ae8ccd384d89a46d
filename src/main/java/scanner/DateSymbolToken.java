/*
 * Keyword token for ScannerConstants.DateSymbol, recognized through isDateSymbolToken returning
 * true.
 */
package scanner;

public class DateSymbolToken extends KeyWordToken {

	public DateSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.DateSymbol;
	}

	@Override
	public boolean isDateSymbolToken() {
		return true;
	}
}
