/*
 * Modifier keyword token for ScannerConstants.IndexedSymbol. accept dispatches it to
 * handleIndexedSymbolToken, and isModifierToken answers true for it.
 */
package scanner;

public class IndexedSymbolToken extends KeyWordToken implements ModifierToken {

	public IndexedSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.IndexedSymbol;
	}

	@Override
	public void accept(ModifierTokenVisitor theVisitor) {
		theVisitor.handleIndexedSymbolToken(this);
	}

	@Override
	public boolean isModifierToken() {
		return true;
	}
}
