package model;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

/**
 * The exceptions an operation throws, in the order of the model text.
 */
public class ExceptionList implements Iterable<UserTypeReference> {

	private Vector<UserTypeReference> exceptions = new Vector<UserTypeReference>();

	/** Exceptions are always referred to by name. */
	public void add(TypeReference exception) {
		exceptions.add((UserTypeReference) exception);
	}

	public boolean isEmpty() {
		return exceptions.isEmpty();
	}

	@Override
	public Iterator<UserTypeReference> iterator() {
		return exceptions.iterator();
	}

	/**
	 * @return the exception at the given position, null if there is none
	 */
	public ResultTypeReference getCurrentReference(int position, File file) {
		for (UserTypeReference current : exceptions) {
			if (current.containsPosition(position, file)) {
				return current;
			}
		}
		return null;
	}

	public void adaptToInsert(int offset, int length, File file) {
		for (UserTypeReference current : exceptions) {
			current.adaptToInsert(offset, length, file);
		}
	}

	public void adaptToRemove(int offset, int length, File file) {
		for (UserTypeReference current : exceptions) {
			current.adaptToRemove(offset, length, file);
		}
	}
}
