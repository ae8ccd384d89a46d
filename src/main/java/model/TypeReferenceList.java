package model;

import java.util.Iterator;
import java.util.Vector;

/**
 * References to types none of which is a supertype of another.
 */
public class TypeReferenceList implements Iterable<ClassOrInterfaceReference> {

	private Vector<ClassOrInterfaceReference> references = new Vector<ClassOrInterfaceReference>();

	/**
	 * Adds the type and removes its supertypes.
	 */
	public void addAndRemoveSuperTypes(Type type) {
		Iterator<ClassOrInterfaceReference> current = references.iterator();
		while (current.hasNext()) {
			if (type.isSubTypeOf(current.next().getDefinition())) {
				current.remove();
			}
		}
		references.add(new ClassOrInterfaceReference(type));
	}

	public boolean containsSubTypeOf(Type type) {
		for (ClassOrInterfaceReference current : references) {
			if (current.getDefinition().isSubTypeOf(type)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Iterator<ClassOrInterfaceReference> iterator() {
		return references.iterator();
	}
}
