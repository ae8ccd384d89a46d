/*
 * Modifier keyword token for ScannerConstants.ActiveSymbol. accept dispatches it to
 * handleActiveSymbolToken, and isModifierToken answers true.
 */
package scanner;

public class ActiveSymbolToken extends KeyWordToken implements ModifierToken {

	public ActiveSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.ActiveSymbol;
	}

	@Override
	public void accept(ModifierTokenVisitor theVisitor) {
		theVisitor.handleActiveSymbolToken(this);
	}

	@Override
	public boolean isModifierToken() {
		return true;
	}
}
