/*
 * Modifier keyword token for PreInitializeSymbol; accept hands it to the visitor's
 * handlePreInitializeSymbolToken, and isModifierToken reports true.
 */
package scanner;

public class PreInitializeSymbolToken extends KeyWordToken implements ModifierToken {

	public PreInitializeSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.PreInitializeSymbol;
	}

	@Override
	public void accept(ModifierTokenVisitor theVisitor) {
		theVisitor.handlePreInitializeSymbolToken(this);
	}

	@Override
	public boolean isModifierToken() {
		return true;
	}
}
