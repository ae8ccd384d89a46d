/*
 * Keyword token for modifying, built by the model scanner on an exact match; its text and length
 * come from ScannerConstants.ModifyingSymbol, and as a modifier it reports isModifierToken true
 * and dispatches to handleModifyingSymbolToken.
 */
package scanner;

      public  class ModifyingSymbolToken extends SpecialKeyWordToken implements ModifierToken {
	
	
	protected ModifyingSymbolToken (int position) {
		super(position);
	}
		@Override
	public String getContents () {
		return ScannerConstants.ModifyingSymbol;
	}
		@Override
	public int getBruttoLength () {
		return ScannerConstants.ModifyingSymbol.length();
	}	
	public void accept(ParameterModifierTokenVisitor theVisitor) {
		theVisitor.handleCheckSymbol();
	}
	@Override
	public void accept(ModifierTokenVisitor theVisitor) {
		theVisitor.handleModifyingSymbolToken(this);
	}
	@Override
	public boolean isModifierToken() {
		return true;
	}
}
