/*
 * Modifier token for public, a KeyWordToken with a public constructor; its length is that of the
 * keyword, and accept dispatches to handlePublicSymbolToken.
 */
package scanner;

public class PublicSymbolToken extends KeyWordToken implements ModifierToken {
	public PublicSymbolToken(int startPosition) {
		super(startPosition);
	}

	@Override
	public String getContents() {
		return ScannerConstants.PublicSymbol;
	}

	@Override
	public int getBruttoLength() {
		return ScannerConstants.PublicSymbol.length();
	}

	@Override
	public void accept(ModifierTokenVisitor theVisitor) {
		theVisitor.handlePublicSymbolToken(this);
	}
	@Override
	public boolean isModifierToken() {
		return true;
	}

}
