/*
 * Modifier keyword token for ScannerConstants.FinalSymbol. accept dispatches it to the visitor's
 * handleFinalToken, and isModifierToken answers true.
 */
package scanner;

public class FinalSymbolToken extends KeyWordToken implements ModifierToken {

	public FinalSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.FinalSymbol;
	}

	@Override
	public void accept(ModifierTokenVisitor theVisitor) {
		theVisitor.handleFinalToken(this);
	}

	@Override
	public boolean isModifierToken() {
		return true;
	}
}
