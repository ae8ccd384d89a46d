/*
 * Keyword token for PartSymbol, recognized by its override of isPartSymbolToken returning true.
 */
package scanner;

public class PartSymbolToken extends KeyWordToken {

	public PartSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.PartSymbol;
	}

	@Override
	public boolean isPartSymbolToken() {
		return true;
	}
}
