/*
 * Modifier keyword token for TransientSymbol; accept dispatches it to the visitor's
 * handleTransientSymbolToken, and isModifierToken answers true.
 */
package scanner;

public class TransientSymbolToken extends KeyWordToken implements ModifierToken {

	public TransientSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.TransientSymbol;
	}

	@Override
	public void accept(ModifierTokenVisitor theVisitor) {
		theVisitor.handleTransientSymbolToken(this);
	}

	@Override
	public boolean isModifierToken() {
		return true;
	}
}
