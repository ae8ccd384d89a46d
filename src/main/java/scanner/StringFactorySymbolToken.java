/*
 * Modifier keyword token for StringFactorySymbol; accept passes it to the visitor's
 * handleStringFactorySymbolToken, and isModifierToken answers true.
 */
package scanner;

public class StringFactorySymbolToken extends KeyWordToken implements ModifierToken {

	public StringFactorySymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.StringFactorySymbol;
	}

	@Override
	public void accept(ModifierTokenVisitor theVisitor) {
		theVisitor.handleStringFactorySymbolToken(this);
	}

	@Override
	public boolean isModifierToken() {
		return true;
	}
}
