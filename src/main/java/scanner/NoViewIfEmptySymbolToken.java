/*
 * Modifier token for the whole keyword no-view-if-empty, which the model scanner matches as one
 * exact string apart from the no-view token; its length is that keyword's length, and accept
 * dispatches to handleNoViewIfEmptySymbolToken.
 */
package scanner;

      public  class NoViewIfEmptySymbolToken extends SpecialKeyWordToken implements ModifierToken {
	
	
	protected NoViewIfEmptySymbolToken (int position) {
		super(position);
	}
		@Override
	public int getBruttoLength () {
		return ScannerConstants.NoViewIfEmptySymbol.length();
	}
		@Override
	public boolean isNoViewIfEmptySymbolToken () {
		return true;
	}
		@Override
	public String getContents () {
		return ScannerConstants.NoViewIfEmptySymbol;
	}
	@Override
	public void accept(ModifierTokenVisitor theVisitor) {
		theVisitor.handleNoViewIfEmptySymbolToken(this);
	}
	@Override
	public boolean isModifierToken() {
		return true;
	}
}
