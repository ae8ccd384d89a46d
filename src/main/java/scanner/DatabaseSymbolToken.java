/*
 * Keyword token for ScannerConstants.DatabaseSymbol that serves two roles. As a modifier it is
 * dispatched to handleDatabaseSymbolToken, and it is also recognized directly through
 * isDatabaseSymbolToken.
 */
package scanner;

public class DatabaseSymbolToken extends KeyWordToken implements ModifierToken {

	public DatabaseSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.DatabaseSymbol;
	}

	@Override
	public void accept(ModifierTokenVisitor theVisitor) {
		theVisitor.handleDatabaseSymbolToken(this);
	}

	@Override
	public boolean isModifierToken() {
		return true;
	}

	@Override
	public boolean isDatabaseSymbolToken() {
		return true;
	}
}
