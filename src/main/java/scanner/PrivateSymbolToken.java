/*
 * Modifier token for private; unlike ModifyingSymbolToken it extends KeyWordToken and has a public
 * constructor, and accept dispatches to handlePrivateSymbolToken.
 */
package scanner;

public class PrivateSymbolToken extends KeyWordToken implements ModifierToken {
	public PrivateSymbolToken(int startPosition) {
		super(startPosition);
	}

	@Override
	public String getContents() {
		return ScannerConstants.PrivateSymbol;
	}

	@Override
	public int getBruttoLength() {
		return ScannerConstants.PrivateSymbol.length();
	}

	@Override
	public void accept(ModifierTokenVisitor theVisitor) {
		theVisitor.handlePrivateSymbolToken(this);
	}
	@Override
	public boolean isModifierToken() {
		return true;
	}

}
