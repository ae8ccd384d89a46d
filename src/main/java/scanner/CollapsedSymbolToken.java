/*
 * Keyword token for collapsed; its text and its length both come from
 * ScannerConstants.CollapsedSymbol, and it answers true to isCollapsedSymbolToken.
 */
package scanner;

public class CollapsedSymbolToken extends SpecialKeyWordToken {


	protected CollapsedSymbolToken (int position) {
		super(position);
	}

		@Override
	public int getBruttoLength () {
		return ScannerConstants.CollapsedSymbol.length();
	}
		@Override
	public boolean isCollapsedSymbolToken () {
		return true;
	}
		@Override
	public String getContents () {
		return ScannerConstants.CollapsedSymbol;
	}
}
