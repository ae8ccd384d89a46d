/*
 * Stores operations in a two-level map. The key from getKey(false, true) is split at its first
 * "§§§" into a name part and a parameter part, so operations that share a name share one inner
 * map. Adding, lookup, containment and removal all derive the key the same way, while getByName
 * reads a whole inner map by a name's long name. Iteration runs over a sorted snapshot, so
 * changing the list during a loop does not disturb it.
 */
package model.operation;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import model.NameStructure;

public class OperationList implements Iterable<Operation> {

	/**
	 * The outer key is the text before the first "§§§". The inner key is the rest of the key,
	 * including the "§§§" marker itself.
	 */
	private HashMap<String,HashMap<String, Operation>> data;
	
	class OperationListIterator implements Iterator<Operation> {
		
		private Iterator<Operation> internal;
		
		OperationListIterator(Iterator<Operation> internal) {
			this.internal = internal;
		}
		
		@Override
		public boolean hasNext() {
			return internal.hasNext();
		}

		@Override
		public Operation next() {
			return internal.next();
		}

		@Override
		public void remove() {
			// The iterator walks a copied list, and removing from that copy would leave data
			// unchanged, so removal is refused with an Error.
			throw new Error("Removal using OperationIterator not possible!");
		}
		
	}
		

	public OperationList() {
		super();
		data = new HashMap<String, HashMap<String,Operation>>();
	}
		
	/**
	 * The new list gets its own maps but holds the same Operation objects as this one.
	 */
	public OperationList copy() {
		OperationList result = new OperationList();
		result.addOperationList(this, false);
		return result;
	}
	
	public boolean contains(Operation operation) {
		return containsKey(operation.getKey(false,true));
	}
	
	private boolean containsKey(String key) {
		// Precondition: the key contains "§§§". Without it, indexOf returns -1 and substring
		// throws.
		int split = key.indexOf("§§§");
		String name = key.substring(0,split);
		String parameters = key.substring(split,key.length());
		if (data.containsKey(name)) return data.get(name).containsKey(parameters); else return false;
	}
	
	public void addOperation(Operation operation, boolean overwrite) {
		String key = operation.getKey(false, true);
		// With overwrite false, a duplicate key without a method is dropped. A newcomer that has a
		// method replaces the existing entry whatever that entry holds.
		if (overwrite || !containsKey(key) || operation.hasMethod()) // Overwrite existing only with a more exact operation - i.e. one with a method...
			put(key,operation);
	}
	
	/**
	 * Creates the inner map the first time a name part is seen.
	 */
	private void put(String key, Operation operation) {
		int split = key.indexOf("§§§");
		String name = key.substring(0,split);
		String parameters = key.substring(split,key.length());
		if (!data.containsKey(name)) data.put(name, new HashMap<String, Operation>());
		data.get(name).put(parameters,operation);
	}

	public void addOperationList(OperationList list, boolean overwrite) {
		Iterator<Operation> newEntries = list.iterator(false);
		while (newEntries.hasNext()) {
			Operation current = newEntries.next();
			addOperation(current,overwrite);
		}
	}

	/**
	 * Returns null when either the name part or the parameter part is unknown.
	 */
	public Operation get(Operation operation) {
		return getSplit(operation.getKey(false, true));
	}
	
	private Operation getSplit(String key) {
		int split = key.indexOf("§§§");
		String name = key.substring(0,split);
		String parameters = key.substring(split,key.length());
		HashMap<String, Operation> family = data.get(name);
		if (family != null) {
			return family.get(parameters);
		} else return null;
	}

	/**
	 * Copies all operations and sorts them through a TreeSet of wrappers. With false, operations
	 * that are not user-implemented come first, then database operations, then the rest by key.
	 * For example, a not-user-implemented operation precedes a user one regardless of their keys.
	 * With true, only the view-name key order counts.
	 */
	public Iterator<Operation> iterator(boolean sortedByViewName) {
		Collection<Operation> values = new Vector<Operation>();
		for (HashMap<String, Operation> current : data.values()) {
			for (Operation operation : current.values()) {
				values.add(operation);
			}
		}
		class OperationViewWrapper implements Comparable<OperationViewWrapper> {
			Operation wrapped;
			public OperationViewWrapper(Operation operation) {
				wrapped = operation;
			}
			public int compareTo(OperationViewWrapper o) {
				if (!sortedByViewName) {
					if (wrapped.isNotUserImplemented() && !o.wrapped.isNotUserImplemented()) return -1;
					if (!wrapped.isNotUserImplemented() && o.wrapped.isNotUserImplemented()) return 1;
					if (wrapped.isDatabaseOperation() && !o.wrapped.isDatabaseOperation()) return -1;
					if (!wrapped.isDatabaseOperation() && o.wrapped.isDatabaseOperation()) return 1;
				}
				return wrapped.getKey(sortedByViewName, true).compareTo(o.wrapped.getKey(sortedByViewName,true));
			}
		}
		TreeSet<OperationViewWrapper> sorter = new TreeSet<OperationViewWrapper>();
		for (Operation current : values) {
			sorter.add(new OperationViewWrapper(current));
		}
		Vector<Operation> result = new Vector<Operation>();
		for (OperationViewWrapper current : sorter) {
			result.add(current.wrapped);
		}
		return result.iterator();
	}

	/**
	 * Forwards the text shift to every stored operation so their positions follow the edit.
	 */
	public void adaptToInsert(int offset, int length, File file) {
		Iterator<Operation> operations = iterator(false);
		while (operations.hasNext()) {
			operations.next().adaptToInsert(offset, length, file);
		}
	}

	public void adaptToRemove(int offset, int length, File file) {
		Iterator<Operation> operations = iterator(false);
		while (operations.hasNext()) {
			operations.next().adaptToRemove(offset, length, file);
		}
	}

	/**
	 * Unlike get and contains, this returns quietly when the key has no marker. Inner maps emptied
	 * by removal are kept.
	 */
	public void remove(Operation current) {
		String key = current.getKey(false, true);
		int split = key.indexOf("§§§");
		if (split < 0) return;
		HashMap<String, Operation> family = data.get(key.substring(0,split));
		if (family != null) family.remove(key.substring(split,key.length()));
	}

	public Operation get(String key) {
		return getSplit(key);
	}

	/**
	 * Removing during this loop works because iterator(false) walks a copied list, not data.
	 */
	public void removeAll(OperationList operationList) {
		Iterator<Operation> myOperations = iterator(false);
		while (myOperations.hasNext()) {
			Operation current = myOperations.next();
			if (operationList.contains(current)) remove(current);
		}
	}

	@Override
	public Iterator<Operation> iterator() {
		return new OperationListIterator(iterator(false));
	}

	/**
	 * Returns a live view of the inner map's values. An unknown name gives a new empty Vector,
	 * never null.
	 */
	public Collection<Operation> getByName(NameStructure name) {
		HashMap<String, Operation> family = data.get(name.getLongName());
		if (family != null) {
			return family.values();
		}
		return new Vector<Operation>();
	}
	
}
