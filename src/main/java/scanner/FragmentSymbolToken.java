/*
 * Keyword token for ScannerConstants.FragmentSymbol, recognized through isFragmentSymbolToken
 * returning true.
 */
package scanner;

public class FragmentSymbolToken extends KeyWordToken {

	public FragmentSymbolToken(int position) {
		super(position);
	}

	@Override
	public String getContents() {
		return ScannerConstants.FragmentSymbol;
	}

	@Override
	public boolean isFragmentSymbolToken() {
		return true;
	}
}
