/*
 * Modifier keyword token for ScannerConstants.EssentialSymbol. accept dispatches it to
 * handleEssentialSymbolToken, and isModifierToken answers true for it.
 */
package scanner;

public class EssentialSymbolToken extends KeyWordToken implements ModifierToken {

	public EssentialSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.EssentialSymbol;
	}

	@Override
	public void accept(ModifierTokenVisitor theVisitor) {
		theVisitor.handleEssentialSymbolToken(this);
	}

	@Override
	public boolean isModifierToken() {
		return true;
	}
}
