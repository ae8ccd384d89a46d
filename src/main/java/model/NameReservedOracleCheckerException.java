/*
 * Checker error for a reserved Oracle name; unlike the Java variant, it reports the element's
 * short name.
 */
package model;

class NameReservedOracleCheckerException extends CheckerException {

	private static final long serialVersionUID = 1L;

	private static final String NameIsReservedInOracle = "oracle name is reserved: ";

	public NameReservedOracleCheckerException(SyntaxObject element) {
		super(NameIsReservedInOracle + element.getName().getShortName(), element.getFile(), element.getStartPosition());
	}
}
