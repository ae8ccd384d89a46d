/*
 * Modifier keyword token for SystemSymbol; accept hands it to the visitor's
 * handleSystemSymbolToken, and isModifierToken answers true.
 */
package scanner;

public class SystemSymbolToken extends KeyWordToken implements ModifierToken {

	public SystemSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.SystemSymbol;
	}

	@Override
	public void accept(ModifierTokenVisitor theVisitor) {
		theVisitor.handleSystemSymbolToken(this);
	}

	@Override
	public boolean isModifierToken() {
		return true;
	}
}
