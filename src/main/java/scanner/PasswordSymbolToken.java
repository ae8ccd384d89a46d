/*
 * Keyword token for PasswordSymbol; its accept calls handlePasswordSymbol on a
 * ParameterModifierTokenVisitor, not on a ModifierTokenVisitor.
 */
package scanner;

public class PasswordSymbolToken extends KeyWordToken {

	public PasswordSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.PasswordSymbol;
	}

	public void accept(ParameterModifierTokenVisitor theVisitor) {
		theVisitor.handlePasswordSymbol();
	}
}
