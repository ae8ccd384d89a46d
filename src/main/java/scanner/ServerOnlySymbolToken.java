/*
 * Keyword token for the server-only modifier: its text is a fixed constant, and visiting it calls
 * the visitor's server-only handler.
 */
package scanner;

public class ServerOnlySymbolToken extends KeyWordToken implements ModifierToken {

	public ServerOnlySymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.ServerOnlySymbol;
	}

	@Override
	public void accept(ModifierTokenVisitor theVisitor) {
		// Passes itself, so the handler receives this concrete token type.
		theVisitor.handleServerOnlySymbolToken(this);
	}

	@Override
	public boolean isModifierToken() {
		return true;
	}
}
