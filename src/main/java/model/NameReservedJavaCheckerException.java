/*
 * Checker error for a name that is reserved in Java, reporting the element's long name, file and
 * start position.
 */
package model;

class NameReservedJavaCheckerException extends CheckerException {

	private static final long serialVersionUID = 1L;

	private static final String NameIsReservedInJava = "Name is reserved: ";

	public NameReservedJavaCheckerException(SyntaxObject element) {
		super(NameIsReservedInJava + element.getName().getLongName(), element.getFile(), element.getStartPosition());
	}
}
