/*
 * Holds the Java package keyword in a constant holder that cannot be instantiated.
 */
package constants;

public class JavaConstants {
	
	public static final String PackageKeyWord = "package";
	
	private JavaConstants(){}
}
