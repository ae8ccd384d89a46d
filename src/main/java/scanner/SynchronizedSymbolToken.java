/*
 * Modifier keyword token for SynchronizedSymbol; accept passes it to handleSynchronizedSymbolToken
 * on the visitor, and isModifierToken reports true.
 */
package scanner;

public class SynchronizedSymbolToken extends KeyWordToken implements ModifierToken {

	public SynchronizedSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.SynchronizedSymbol;
	}

	@Override
	public void accept(ModifierTokenVisitor theVisitor) {
		theVisitor.handleSynchronizedSymbolToken(this);
	}

	@Override
	public boolean isModifierToken() {
		return true;
	}
}
