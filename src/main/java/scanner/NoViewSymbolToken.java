/*
 * Modifier keyword token for NoViewSymbol: accept routes it to the visitor's
 * handleNoViewSymbolToken, and isModifierToken reports true.
 */
package scanner;

public class NoViewSymbolToken extends KeyWordToken implements ModifierToken {

	public NoViewSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.NoViewSymbol;
	}

	@Override
	public void accept(ModifierTokenVisitor theVisitor) {
		theVisitor.handleNoViewSymbolToken(this);
	}

	@Override
	public boolean isModifierToken() {
		return true;
	}
}
