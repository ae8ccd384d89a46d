/*
 * Modifier keyword token for ScannerConstants.LeafViewSymbol. accept dispatches it to
 * handleLeafViewSymbolToken, and isModifierToken answers true for it.
 */
package scanner;

public class LeafViewSymbolToken extends KeyWordToken implements ModifierToken {

	public LeafViewSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.LeafViewSymbol;
	}

	@Override
	public void accept(ModifierTokenVisitor theVisitor) {
		theVisitor.handleLeafViewSymbolToken(this);
	}

	@Override
	public boolean isModifierToken() {
		return true;
	}
}
