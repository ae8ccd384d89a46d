/*
 * Modifier keyword token for SpecializableSymbol; accept dispatches it to the visitor's
 * handleSpecializableSymbolToken, and isModifierToken answers true.
 */
package scanner;

public class SpecializableSymbolToken extends KeyWordToken implements ModifierToken {

	public SpecializableSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.SpecializableSymbol;
	}

	@Override
	public void accept(ModifierTokenVisitor theVisitor) {
		theVisitor.handleSpecializableSymbolToken(this);
	}

	@Override
	public boolean isModifierToken() {
		return true;
	}
}
