/*
 * Keyword token for TimeStampSymbol, told apart from other tokens by isTimeStampSymbolToken
 * returning true.
 */
package scanner;

public class TimeStampSymbolToken extends KeyWordToken {

	public TimeStampSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.TimeStampSymbol;
	}

	@Override
	public boolean isTimeStampSymbolToken() {
		return true;
	}
}
