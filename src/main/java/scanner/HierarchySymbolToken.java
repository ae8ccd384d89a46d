/*
 * Keyword token for ScannerConstants.HierarchySymbol, recognized through isHierarchySymbolToken
 * returning true.
 */
package scanner;

public class HierarchySymbolToken extends KeyWordToken {

	public HierarchySymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.HierarchySymbol;
	}

	@Override
	public boolean isHierarchySymbolToken() {
		return true;
	}
}
