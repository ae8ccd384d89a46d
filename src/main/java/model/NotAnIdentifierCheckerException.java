/*
 * Abstract base for errors about names that are not valid identifiers.
 */
package model;

import java.io.File;

public abstract class NotAnIdentifierCheckerException extends CheckerException{
	public NotAnIdentifierCheckerException(String message, File file,
			int position) {
		super(message,file,position);
	}

}
