/*
 * Keyword token for VoidSymbol, recognized by its override of isVoidSymbolToken returning true.
 */
package scanner;

public class VoidSymbolToken extends KeyWordToken {

	public VoidSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.VoidSymbol;
	}

	@Override
	public boolean isVoidSymbolToken() {
		return true;
	}
}
