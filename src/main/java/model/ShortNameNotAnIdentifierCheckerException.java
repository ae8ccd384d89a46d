/*
 * Checker exception for an element whose short name is not an identifier, reported at the
 * element's file and start position.
 */
package model;

class ShortNameNotAnIdentifierCheckerException extends NotAnIdentifierCheckerException {

	private static final String ShortNameIsNotAnIdentifier = "oracle name is not an identifier: ";

	public ShortNameNotAnIdentifierCheckerException(SyntaxObject element) {
		super(ShortNameIsNotAnIdentifier + element.getName().getLongName(), element.getFile(), element
				.getStartPosition());
	}
}
