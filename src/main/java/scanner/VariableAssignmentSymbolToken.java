/*
 * Symbol token for VariableAssignmentSymbol, created by ScannerStandardState.createSymbolToken and
 * recognized via isVariableAssignmentSymbolToken.
 */
package scanner;

public class VariableAssignmentSymbolToken extends Token {

	public VariableAssignmentSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.VariableAssignmentSymbol;
	}

	@Override
	public boolean isVariableAssignmentSymbolToken() {
		return true;
	}
}
