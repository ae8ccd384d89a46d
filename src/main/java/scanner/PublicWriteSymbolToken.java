/*
 * Modifier token for public-write; the scanner compares whole strings, so this token and the
 * public token are never mixed up, and accept calls handlePublicWriteSymbolToken.
 */
package scanner;

public class PublicWriteSymbolToken extends KeyWordToken implements ModifierToken {
	public PublicWriteSymbolToken(int startPosition) {
		super(startPosition);
	}

	@Override
	public String getContents() {
		return ScannerConstants.PublicWriteSymbol;
	}

	@Override
	public int getBruttoLength() {
		return ScannerConstants.PublicWriteSymbol.length();
	}

	@Override
	public void accept(ModifierTokenVisitor theVisitor) {
		theVisitor.handlePublicWriteSymbolToken(this);
	}
	@Override
	public boolean isModifierToken() {
		return true;
	}

}
