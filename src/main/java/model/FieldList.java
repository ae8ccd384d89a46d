/*
 * Holds the fields of a type in insertion order, with no two sharing a name, and remembers whether
 * an essential field has ever been added. Position shifts are passed on to each field.
 * sortByComplexity builds a reordered list grouped by cardinality.
 */
package model;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

public class FieldList implements Iterable<Field> {

	private Vector<Field> data;
	/**
	 * This flag is only ever set; remove does not clear it.
	 */
	private boolean containsEssentialFields;

	public FieldList() {
		data = new Vector<Field>();
		containsEssentialFields = false;
	}

	private FieldList(Vector<Field> data, boolean containsEssentialFields) {
		this.data = data;
		this.containsEssentialFields = containsEssentialFields;
	}

	/**
	 * Clones the Vector, so the copy has its own list but shares the Field objects.
	 */
	public FieldList copy() {
		return new FieldList((Vector<Field>) data.clone(),
				containsEssentialFields);
	}

	/**
	 * When a field with an equal name already exists, the first one is kept, the new one is
	 * dropped and false is returned.
	 */
	public boolean add(Field field) {
		if (contains(field.getName())) {
			return false;
		}		
		if (field.isEssential()) {
			containsEssentialFields = true;
		}				
		data.add(field);
		return true;
	}

	public boolean add(FieldList fieldList) {
		// Adds every field it can; the result is false if at least one was rejected, while the
		// others are still added.
		boolean result = true;
		Iterator<Field> newFields = fieldList.iterator();
		while (newFields.hasNext()) {
			Field current = newFields.next();
			result &= add(current);
		}
		return result;
	}

	public boolean contains(NameStructure fieldName) {
		for (Field current : data) {
			if (current.getName().equals(fieldName)) {
				return true;
			}
		}
		return false;
	}

	public Field get(String name) {
		for (Field current : data) {
			// Matches on the long name text, while contains compares whole NameStructure objects.
			if (current.getName().getLongName().equals(name)) {
				return current;
			}
		}
		return null;
	}

	/**
	 * Looks for a field whose short name matches the given one.
	 */
	public Field getByShortName(String shortName) {
		for (Field current : data) {
			if (current.getName().getShortName().equals(shortName)) {
				return current;
			}
		}
		return null;
	}

	public Iterator<Field> iterator() {
		return data.iterator();
	}

	public boolean isEmpty() {
		return data.isEmpty();
	}

	public void adaptToInsert(int offset, int length, File file) {
		Iterator<Field> attributes = iterator();
		while (attributes.hasNext()) {
			Field field = attributes.next();
			field.adaptToInsert(offset, length, file);
		}
	}

	public void adaptToRemove(int offset, int length, File file) {
		Iterator<Field> attributes = iterator();
		while (attributes.hasNext()) {
			Field field = attributes.next();
			field.adaptToRemove(offset, length, file);
		}
	}

	public boolean containsEssentialFields() {
		return containsEssentialFields;
	}

	public void remove(Field field) {
		data.remove(field);
	}

	/**
	 * Makes four passes: single fields without skip-view, then single skip-view fields, then many
	 * fields, then maps. Because add rejects duplicate names, a field that matches two passes
	 * appears only at its first position. A field that matches no pass is left out.
	 */
	public FieldList sortByComplexity_One_OneSkip_Many_Map() {
		FieldList result = new FieldList();
		for (Field current:this) {
			if (current.isNotMapOrMany() && !current.isSkipView()) {
				result.add(current);
			}
		}
		for (Field current:this) {
			if (current.isNotMapOrMany() && current.isSkipView()) {
				result.add(current);
			}
		}	
		for (Field current:this) {
			if (current.isMany()) {
				result.add(current);
			}			
		}				
		for (Field current:this) {
			if (current.isMap()) {
				result.add(current);
			}
		}				
		return result;
	}

}
