/*
 * Modifier keyword token whose text is ScannerConstants.ComponentSymbol; accept dispatches it to
 * handleOneToOneSymbolToken, and isModifierToken answers true.
 */
package scanner;

public class OneToOneSymbolToken extends KeyWordToken implements ModifierToken {

	public OneToOneSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.ComponentSymbol;
	}

	@Override
	public void accept(ModifierTokenVisitor theVisitor) {
		theVisitor.handleOneToOneSymbolToken(this);
	}

	@Override
	public boolean isModifierToken() {
		return true;
	}
}
