package model;

import java.io.File;

/**
 * An inconsistency found while the model is put together, e.g. a fragment
 * that does not fit its class.
 */
public class ModelException extends Exception {

	private static final long serialVersionUID = 1L;

	private File file;
	private int position;

	public ModelException(String message, File file, int position) {
		super(message);
		this.file = file;
		this.position = position;
	}

	public File getFile() {
		return file;
	}

	public int getPosition() {
		return position;
	}

}
