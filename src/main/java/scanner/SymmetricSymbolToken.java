/*
 * Modifier keyword token for SymmetricSymbol; accept dispatches it to the visitor's
 * handleSymmetricSymbolToken, and isModifierToken answers true.
 */
package scanner;

public class SymmetricSymbolToken extends KeyWordToken implements ModifierToken {

	public SymmetricSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.SymmetricSymbol;
	}

	@Override
	public void accept(ModifierTokenVisitor theVisitor) {
		theVisitor.handleSymmetricSymbolToken(this);
	}

	@Override
	public boolean isModifierToken() {
		return true;
	}
}
