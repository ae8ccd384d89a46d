/*
 * Plain token, not a keyword, for the block end symbol; isBlockEndSymbolToken answers true for it.
 */
package scanner;

public class BlockEndSymbolToken extends Token {

	public BlockEndSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.BlockEndSymbol;
	}

	@Override
	public boolean isBlockEndSymbolToken() {
		return true;
	}
}
