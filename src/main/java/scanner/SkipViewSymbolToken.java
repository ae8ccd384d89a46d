/*
 * Modifier keyword token for SkipViewSymbol; accept dispatches it to the visitor's
 * handleSkipViewSymbolToken, and isModifierToken answers true.
 */
package scanner;

public class SkipViewSymbolToken extends KeyWordToken implements ModifierToken {

	public SkipViewSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.SkipViewSymbol;
	}

	@Override
	public void accept(ModifierTokenVisitor theVisitor) {
		theVisitor.handleSkipViewSymbolToken(this);
	}

	@Override
	public boolean isModifierToken() {
		return true;
	}
}
