/*
 * Modifier keyword token for ScannerConstants.DerivedSymbol. accept dispatches it to
 * handleDerivedSymbolToken, and isModifierToken answers true for it.
 */
package scanner;

public class DerivedSymbolToken extends KeyWordToken implements ModifierToken {

	public DerivedSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.DerivedSymbol;
	}

	@Override
	public void accept(ModifierTokenVisitor theVisitor) {
		theVisitor.handleDerivedSymbolToken(this);
	}

	@Override
	public boolean isModifierToken() {
		return true;
	}
}
