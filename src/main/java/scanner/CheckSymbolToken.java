/*
 * Modifier keyword token for ScannerConstants.CheckedSymbol that accepts two kinds of visitor.
 * Modifier visitors get handleCheckSymbolToken with the token itself, while parameter modifier
 * visitors get handleCheckSymbol without it.
 */
package scanner;

public class CheckSymbolToken extends KeyWordToken implements ModifierToken {

	public CheckSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.CheckedSymbol;
	}

	@Override
	public void accept(ModifierTokenVisitor theVisitor) {
		theVisitor.handleCheckSymbolToken(this);
	}

	@Override
	public boolean isModifierToken() {
		return true;
	}

	public void accept(ParameterModifierTokenVisitor theVisitor) {
		theVisitor.handleCheckSymbol();
	}
}
