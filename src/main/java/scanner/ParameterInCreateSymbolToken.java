/*
 * Modifier keyword token for ParameterInCreateSymbol; accept calls the visitor's
 * handleParameterInCreateToken with it, and isModifierToken reports true.
 */
package scanner;

public class ParameterInCreateSymbolToken extends KeyWordToken implements ModifierToken {

	public ParameterInCreateSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.ParameterInCreateSymbol;
	}

	@Override
	public void accept(ModifierTokenVisitor theVisitor) {
		theVisitor.handleParameterInCreateToken(this);
	}

	@Override
	public boolean isModifierToken() {
		return true;
	}
}
