/*
 * Keyword token for ScannerConstants.InterfaceSymbol, recognized through isInterfaceSymbolToken
 * returning true.
 */
package scanner;

public class InterfaceSymbolToken extends KeyWordToken {

	public InterfaceSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.InterfaceSymbol;
	}

	@Override
	public boolean isInterfaceSymbolToken() {
		return true;
	}
}
