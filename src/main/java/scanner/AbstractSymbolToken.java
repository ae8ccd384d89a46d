/*
 * Modifier keyword token for ScannerConstants.AbstractSymbol. accept sends it to the visitor's
 * handleAbstractSymbolToken, and isModifierToken answers true for it.
 */
package scanner;

public class AbstractSymbolToken extends KeyWordToken implements ModifierToken {

	public AbstractSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.AbstractSymbol;
	}

	@Override
	public void accept(ModifierTokenVisitor theVisitor) {
		theVisitor.handleAbstractSymbolToken(this);
	}

	@Override
	public boolean isModifierToken() {
		return true;
	}
}
