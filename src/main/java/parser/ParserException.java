package parser;

import java.io.File;

import selbeRex.GeneratorException;

/**
 * A syntax error in a model file, found while it is scanned or parsed,
 * with the file and the offset where it is.
 */
public class ParserException extends GeneratorException {

	private static final long serialVersionUID = 1L;

	public ParserException(String message, File file, int position) {
		super(message, file, position);
	}
}
