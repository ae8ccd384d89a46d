package model;

import java.util.Iterator;
import java.util.Vector;

/**
 * The names in parentheses after a class name: its singleton subclasses.
 */
public class ClassShortDefinitionList implements Iterable<NameStructure> {

	private Vector<NameStructure> names = new Vector<NameStructure>();

	public void add(NameStructure name) {
		names.add(name);
	}

	@Override
	public Iterator<NameStructure> iterator() {
		return names.iterator();
	}

}
