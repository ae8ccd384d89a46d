/*
 * Keyword token for ScannerConstants.ClassSymbol, recognized through isClassSymbolToken returning
 * true.
 */
package scanner;

public class ClassSymbolToken extends KeyWordToken {

	public ClassSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.ClassSymbol;
	}

	@Override
	public boolean isClassSymbolToken() {
		return true;
	}
}
