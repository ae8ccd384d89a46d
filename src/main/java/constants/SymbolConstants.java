package constants;

/**
 * Defines string constants for symbols
 * 
 */
public class SymbolConstants {
	
	private SymbolConstants(){
		
	}

	/**
	 * Ends the declaration built by getDefaultPackagePackageDeclaration.
	 */
	public final static String Semicolon = ";";
}
