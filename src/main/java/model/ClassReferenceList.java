/*
 * Keeps class references keyed by long name, so a later reference to a name already listed is
 * dropped and the first one stays. Lists can be merged with add, copied, searched by name or
 * source position, and shifted as the text of a file changes.
 */
package model;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.TreeSet;

/**
 * References to classes, at most one per class name, in the order of addition.
 */
public class ClassReferenceList implements Iterable<ClassReference> {

	private LinkedHashMap<String, ClassReference> references = new LinkedHashMap<String, ClassReference>();

	public void add(ClassReference reference) {
		// putIfAbsent keeps the first reference, so its position and definition win over any later
		// duplicate.
		references.putIfAbsent(reference.getName().getLongName(), reference);
	}

	public ClassReferenceList add(ClassReferenceList list) {
		for (ClassReference current : list) {
			add(current);
		}
		return this;
	}

	public ClassReferenceList copy() {
		// The copy is a new map that holds the same reference objects, not copies of them.
		return new ClassReferenceList().add(this);
	}

	public boolean contains(NameStructure name) {
		return references.containsKey(name.getLongName());
	}

	public boolean isEmpty() {
		return references.isEmpty();
	}

	public boolean isSingleton() {
		return references.size() == 1;
	}

	/**
	 * @return the first reference to a concrete class, else the first reference
	 */
	public ClassReference chooseConcreteIfPossible() {
		for (ClassReference current : this) {
			// Every reference must have its definition set by this point, because isAbstract is
			// called on it.
			if (!current.getDefinition().isAbstract()) {
				return current;
			}
		}
		// On an empty list next throws NoSuchElementException, so callers check isEmpty first.
		return iterator().next();
	}

	@Override
	public Iterator<ClassReference> iterator() {
		return references.values().iterator();
	}

	public Iterator<ClassReference> sortedIterator() {
		// Orders by name through AbstractReference.compareTo instead of the insertion order that
		// iterator keeps.
		return new TreeSet<ClassReference>(references.values()).iterator();
	}

	public boolean containsPosition(int position, File file) {
		return getCurrentReference(position, file) != null;
	}

	/**
	 * @return the reference at the given position, null if there is none
	 */
	public AbstractReference getCurrentReference(int position, File file) {
		// When spans overlap, the first match in insertion order wins.
		for (ClassReference current : this) {
			if (current.containsPosition(position, file)) {
				return current;
			}
		}
		return null;
	}

	public void adaptToInsert(int offset, int length, File file) {
		for (ClassReference current : this) {
			current.adaptToInsert(offset, length, file);
		}
	}

	public void adaptToRemove(int offset, int length, File file) {
		for (ClassReference current : this) {
			current.adaptToRemove(offset, length, file);
		}
	}
}
