/*
 * Modifier keyword token for SortedSymbol; accept hands it to handleSortedSymbolToken on the
 * visitor, and isModifierToken reports true.
 */
package scanner;

public class SortedSymbolToken extends KeyWordToken implements ModifierToken {

	public SortedSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.SortedSymbol;
	}

	@Override
	public void accept(ModifierTokenVisitor theVisitor) {
		theVisitor.handleSortedSymbolToken(this);
	}

	@Override
	public boolean isModifierToken() {
		return true;
	}
}
