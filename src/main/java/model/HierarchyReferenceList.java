package model;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

/**
 * The hierarchies a field belongs to, in the order of the model text.
 */
public class HierarchyReferenceList implements Iterable<HierarchyReference> {

	private Vector<HierarchyReference> references = new Vector<HierarchyReference>();

	public void addReference(HierarchyReference reference) {
		references.add(reference);
	}

	public HierarchyReferenceList copy() {
		HierarchyReferenceList result = new HierarchyReferenceList();
		result.references.addAll(references);
		return result;
	}

	public boolean isEmpty() {
		return references.isEmpty();
	}

	/** Start of the first reference; the list must not be empty. */
	public int getStartPosition() {
		return references.firstElement().getStartPosition();
	}

	@Override
	public Iterator<HierarchyReference> iterator() {
		return references.iterator();
	}

	public void adaptToInsert(int offset, int length, File file) {
		for (HierarchyReference current : references) {
			current.adaptToInsert(offset, length, file);
		}
	}

	public void adaptToRemove(int offset, int length, File file) {
		for (HierarchyReference current : references) {
			current.adaptToRemove(offset, length, file);
		}
	}
}
