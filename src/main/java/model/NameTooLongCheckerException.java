/*
 * Checker error for a short name that is too long; NameChecker.MaxIdentifierLength is written into
 * the message text once, when the class loads.
 */
package model;

import java.io.File;

class NameTooLongCheckerException extends CheckerException {

	private static final long serialVersionUID = 1L;

	private static final String NameIsTooLong = "oracle name is longer than " + NameChecker.MaxIdentifierLength + " characters: ";

	public NameTooLongCheckerException(File file, int position, String shortName) {
		super(NameIsTooLong + shortName, file, position);
	}
}
