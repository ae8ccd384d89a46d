/*
 * Modifier keyword token for ScannerConstants.CachedSymbol. accept dispatches it to
 * handleCachedSymbolToken, and isModifierToken answers true for it.
 */
package scanner;

public class CachedSymbolToken extends KeyWordToken implements ModifierToken {

	public CachedSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.CachedSymbol;
	}

	@Override
	public void accept(ModifierTokenVisitor theVisitor) {
		theVisitor.handleCachedSymbolToken(this);
	}

	@Override
	public boolean isModifierToken() {
		return true;
	}
}
