/*
 * Modifier keyword token for ScannerConstants.FilteredSymbol. accept dispatches it to
 * handleFilteredSymbolToken, and isModifierToken answers true for it.
 */
package scanner;

public class FilteredSymbolToken extends KeyWordToken implements ModifierToken {

	public FilteredSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.FilteredSymbol;
	}

	@Override
	public void accept(ModifierTokenVisitor theVisitor) {
		theVisitor.handleFilteredSymbolToken(this);
	}

	@Override
	public boolean isModifierToken() {
		return true;
	}
}
