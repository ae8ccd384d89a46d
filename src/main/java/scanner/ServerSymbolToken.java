/*
 * Keyword token for ServerSymbol, recognized by its override of isServerSymbolToken returning
 * true.
 */
package scanner;

public class ServerSymbolToken extends KeyWordToken {

	public ServerSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.ServerSymbol;
	}

	@Override
	public boolean isServerSymbolToken() {
		return true;
	}
}
