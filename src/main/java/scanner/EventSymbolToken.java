/*
 * Modifier keyword token for ScannerConstants.EventSymbol. accept dispatches it to
 * handleEventSymbolToken, and isModifierToken answers true.
 */
package scanner;

public class EventSymbolToken extends KeyWordToken implements ModifierToken {

	public EventSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.EventSymbol;
	}

	@Override
	public void accept(ModifierTokenVisitor theVisitor) {
		theVisitor.handleEventSymbolToken(this);
	}

	@Override
	public boolean isModifierToken() {
		return true;
	}
}
