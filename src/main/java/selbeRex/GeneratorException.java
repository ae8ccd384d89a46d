package selbeRex;

import java.io.File;

/**
 * An error found while Goja scans, parses, checks or generates a model.
 * It knows the file and the position in that file where the error is.
 */
public class GeneratorException extends Exception {

	private static final long serialVersionUID = 1L;

	private File file;
	private int position;

	public GeneratorException(String message, File file, int position) {
		super(message);
		this.file = file;
		this.position = position;
	}

	/**
	 * @return the file the error is in, or null if the error belongs to no file.
	 */
	public File getFile() {
		return this.file;
	}

	/**
	 * @return the offset of the error in its file.
	 */
	public int getPosition() {
		return this.position;
	}

}
