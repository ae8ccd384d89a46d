/*
 * Modifier keyword token for ScannerConstants.ClientAsStringSymbol. accept dispatches it to
 * handleClientAsStringSymbolToken, and isModifierToken answers true for it.
 */
package scanner;

public class ClientAsStringSymbolToken extends KeyWordToken implements ModifierToken {

	public ClientAsStringSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.ClientAsStringSymbol;
	}

	@Override
	public void accept(ModifierTokenVisitor theVisitor) {
		theVisitor.handleClientAsStringSymbolToken(this);
	}

	@Override
	public boolean isModifierToken() {
		return true;
	}
}
