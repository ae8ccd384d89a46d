package model;

import java.io.File;

import selbeRex.GeneratorException;

/**
 * A model that violates a context condition: message, file and position.
 */
public class CheckerException extends GeneratorException {

	private static final long serialVersionUID = 1L;

	public CheckerException(String message, File file, int position) {
		super(message, file, position);
	}

}
