/*
 * Token for the ManySymbol mark, which ScannerStandardState.createSymbolToken creates when
 * getSymbol finds that symbol.
 */
package scanner;

public class ManySymbolToken extends Token {

	public ManySymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.ManySymbol;
	}

	@Override
	public boolean isManySymbolToken() {
		return true;
	}
}
