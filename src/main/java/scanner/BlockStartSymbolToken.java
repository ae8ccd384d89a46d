/*
 * Plain token, not a keyword, for the block start symbol, recognized through
 * isBlockStartSymbolToken returning true.
 */
package scanner;

public class BlockStartSymbolToken extends Token {

	public BlockStartSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.BlockStartSymbol;
	}

	@Override
	public boolean isBlockStartSymbolToken() {
		return true;
	}
}
