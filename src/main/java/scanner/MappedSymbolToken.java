/*
 * Keyword token for MappedSymbol; as a ModifierToken, accept dispatches it to
 * handleMappedSymbolToken, and isModifierToken answers true.
 */
package scanner;

public class MappedSymbolToken extends KeyWordToken implements ModifierToken {

	public MappedSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.MappedSymbol;
	}

	@Override
	public void accept(ModifierTokenVisitor theVisitor) {
		theVisitor.handleMappedSymbolToken(this);
	}

	@Override
	public boolean isModifierToken() {
		return true;
	}
}
