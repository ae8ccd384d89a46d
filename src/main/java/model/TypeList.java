/*
 * Holds types in a map keyed by each type's long name, so a second type with an already used name
 * is turned away. The map's values are used for lookup by name, lookup by source position, ordered
 * iteration and forwarding text insertions and removals to every type. A cached ordering of the
 * classes, from root classes down to classes whose parents are already placed, is built on demand
 * and discarded by each successful add. removeSubTypes trims the list to types that are not
 * subtypes of another member.
 */
package model;

import java.io.File;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

public class TypeList implements Iterable<Type> {

	/**
	 * The check passes only when the definition of each covered-class reference is already in this
	 * vector, and it passes for an empty list.
	 */
	class MyVector<T> extends Vector<T> {
		public boolean containsAll(ClassReferenceList coveredClasses) {
			Iterator<ClassReference> args = coveredClasses.iterator();
			while (args.hasNext()) {
				ClassReference current = args.next();
				if (!contains(current.getDefinition())) {
					return false;
				}
			}
			return true;
		}
	}

	private HashMap<String, Type> data = new HashMap<String, Type>();

	/**
	 * Cached result of sortClassesFromAbstractToConcreteInclCovers; null means it must be rebuilt
	 * on the next call.
	 */
	private MyVector<Class> sortedData;

	/**
	 * Returns false and keeps the existing entry when the long name is taken; otherwise stores the
	 * type and drops the cached class order.
	 */
	public boolean add(Type entry) {
		if (data.containsKey(entry.getName().getLongName())) {
			return false;
		} else {
			data.put(entry.getName().getLongName(), entry);
			sortedData = null;
			return true;
		}

	}

	public void add(TypeList types) {
		Iterator<Type> typeIterator = types.iterator();
		while (typeIterator.hasNext()) {
			add(typeIterator.next());
		}
	}

	public int length() {
		return data.size();
	}

	public Type get(NameStructure name) {
		return data.get(name.getLongName());
	}

	/**
	 * Scans the values in hash-map order and returns the first type whose range holds the position
	 * in the given file, or null.
	 */
	public SystemType get(int position, File file) {
		Iterator<Type> types = data.values().iterator();
		while (types.hasNext()) {
			SystemType current = types.next();
			if (current.containsPosition(position, file)) {
				return current;
			}
		}
		return null;
	}

	/**
	 * Every member is cast to Class, so the list must hold only classes. The method seeds with
	 * root classes, then repeats passes, adding any class whose extension and all covered classes
	 * are already placed, until a pass adds nothing. With A a root, B extending A and C covering
	 * B, B enters in the first pass and C in the same pass or the next. Classes whose
	 * prerequisites never get placed are left out.
	 */
	public Iterator<Class> sortClassesFromAbstractToConcreteInclCovers() {
		if (sortedData == null) {
			Iterator<Type> me;
			me = iterator();
			sortedData = new MyVector<Class>();
			while (me.hasNext()) {
				Class current = (Class) me.next();
				if (current.isRootClassInclCovers()) {
					sortedData.add(current);
				}
			}
			// With no root classes the empty vector stays cached, so later calls return nothing
			// until an add resets it.
			if (sortedData.isEmpty()) {
				return sortedData.iterator();
			}
			boolean somethingAdded = true;
			while (somethingAdded) {
				somethingAdded = false;
				me = iterator();
				while (me.hasNext()) {
					Class current = (Class) me.next();

					if (!sortedData.contains(current)
							&& (current.getExtension() == null || sortedData
									.contains(current.getExtension()
											.getDefinition()))
							&& sortedData.containsAll(current
									.getCoveredClasses())) {
						sortedData.add(current);
						somethingAdded = true;
					}
				}
			}
		}

		return sortedData.iterator();
	}

	@Override
	public Iterator<Type> iterator() {
		return data.values().iterator();
	}

	/**
	 * Types whose names compare as equal collapse into one entry of the sorted set.
	 */
	public Iterator<Type> iteratorSorted() {
		Set<Type> sorted = new TreeSet<Type>(new Comparator<Type>() {
			@Override
			public int compare(Type t1, Type t2) {
				return t1.getName().compareTo(t2.getName());
			}
		});
		for (Type current : data.values()) {
			sorted.add(current);
		}
		return sorted.iterator();
	}

	public Iterator<String> iteratorOnKeys() {
		// Copies the keys into a tree set so they come back in natural string order.
		return new TreeSet<String>(data.keySet()).iterator();
	}

	public void adaptToInsert(int offset, int length, File file) {
		Iterator<Type> types = iterator();
		while (types.hasNext()) {
			types.next().adaptToInsert(offset, length, file);
		}
	}

	public void adaptToRemove(int offset, int length, File file) {
		Iterator<Type> types = iterator();
		while (types.hasNext()) {
			types.next().adaptToRemove(offset, length, file);
		}
	}

	/**
	 * Subtypes are first collected into a separate list and only then removed, so the map is never
	 * changed while it is being iterated. The method returns this for chaining.
	 */
	public TypeList removeSubTypes() {
		TypeList removals = new TypeList();
		Iterator<Type> entries = iterator();
		while (entries.hasNext()) {
			Type current = entries.next();
			Iterator<Type> possibleSupertypes = iterator();
			while (possibleSupertypes.hasNext()) {
				Type possibleSuperType = possibleSupertypes.next();
				if (current != possibleSuperType
						&& current.isSubTypeOf(possibleSuperType)) {
					removals.add(current);
				}

			}
		}
		remove(removals);
		return this;
	}

	private void remove(TypeList removals) {
		Iterator<Type> removalIterator = removals.iterator();
		while (removalIterator.hasNext()) {
			SystemType current = removalIterator.next();
			data.remove(current.getName().getLongName());
		}
	}

}
