/*
 * Modifier keyword token whose text is ScannerConstants.SideEffectSymbol. accept dispatches it to
 * handleChangingSymbolToken, and isModifierToken answers true.
 */
package scanner;

public class ChangingSymbolToken extends KeyWordToken implements ModifierToken {

	public ChangingSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.SideEffectSymbol;
	}

	@Override
	public void accept(ModifierTokenVisitor theVisitor) {
		theVisitor.handleChangingSymbolToken(this);
	}

	@Override
	public boolean isModifierToken() {
		return true;
	}
}
