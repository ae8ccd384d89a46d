/*
 * Reports that an element's long name is not an identifier, at the element's file and start
 * position.
 */
package model;

class LongNameNotAnIdentifierCheckerException extends NotAnIdentifierCheckerException
{
	private static final String LongNameIsNotAnIdentifier = "Name is not an identifier: ";

	public LongNameNotAnIdentifierCheckerException(SyntaxObject element)
	{
		super(LongNameIsNotAnIdentifier + element.getName().getLongName(), element.getFile(), element.getStartPosition());
	}
}
