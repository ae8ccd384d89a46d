package model;

import java.io.File;
import java.util.Objects;

import modelChanges.Created;
import modelChanges.EditStatus;

/**
 * An element of a model text: its name, the file it is written in and its
 * start and end position there.
 */
public abstract class SyntaxObject {

	/** The file of generated elements: none (as for GeneratorException). */
	public static final File NoFile = null;

	private NameStructure name;
	private int startPosition;
	private int endPosition;
	private File file;
	/** Without a comparison with an earlier model every element is new. */
	protected EditStatus editStatus;

	public SyntaxObject(NameStructure name, int startPosition, int endPosition, File file) {
		this.name = name;
		this.startPosition = startPosition;
		this.endPosition = endPosition;
		this.file = file;
		this.editStatus = Created.getTheCreated();
	}

	public SyntaxObject(NameStructure name) {
		this(name, 0, 0, NoFile);
	}

	public NameStructure getName() {
		return name;
	}

	public String getName(boolean shortName) {
		return shortName ? name.getShortName() : name.getLongName();
	}

	public void setName(NameStructure name) {
		this.name = name;
	}

	public File getFile() {
		return file;
	}

	public int getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(int startPosition) {
		this.startPosition = startPosition;
	}

	public int getEndPosition() {
		return endPosition;
	}

	public void setEndPosition(int endPosition) {
		this.endPosition = endPosition;
	}

	public boolean containsPosition(int position, File file) {
		return Objects.equals(this.file, file) && startPosition <= position && position <= endPosition;
	}

	/**
	 * Text of the given length was inserted at position in file:
	 * positions from there on move behind it.
	 */
	public void adaptToInsert(int position, int length, File file) {
		if (!Objects.equals(this.file, file))
			return;
		if (startPosition >= position)
			startPosition += length;
		if (endPosition >= position)
			endPosition += length;
	}

	/**
	 * The text of the given length at position in file was removed:
	 * positions behind it move forward, positions inside it go to its start.
	 */
	public void adaptToRemove(int position, int length, File file) {
		if (!Objects.equals(this.file, file))
			return;
		startPosition = adaptToRemove(startPosition, position, length);
		endPosition = adaptToRemove(endPosition, position, length);
	}

	private static int adaptToRemove(int current, int position, int length) {
		if (current >= position + length)
			return current - length;
		return Math.min(current, position);
	}

	public EditStatus getEditStatus() {
		return editStatus;
	}

	public void setEditStatus(EditStatus editStatus) {
		this.editStatus = editStatus;
	}

	public boolean isCreated() {
		return editStatus instanceof Created;
	}

}
