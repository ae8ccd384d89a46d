/*
 * Modifier keyword token for ObserverSymbol: accept passes it to handleObserverSymbolToken on the
 * visitor, and isModifierToken answers true.
 */
package scanner;

public class ObserverSymbolToken extends KeyWordToken implements ModifierToken {

	public ObserverSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.ObserverSymbol;
	}

	@Override
	public void accept(ModifierTokenVisitor theVisitor) {
		theVisitor.handleObserverSymbolToken(this);
	}

	@Override
	public boolean isModifierToken() {
		return true;
	}
}
