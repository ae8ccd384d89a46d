/*
 * Keeps stable numbers for types and attributes from run to run. The constructor parses a table
 * text, setTypeNumber and setAttributeNumber hand out stored or fresh numbers, and toString writes
 * the table back in the form the constructor reads. Two counters track the next free number;
 * loading or adding an entry raises them past its number, so a fresh number never repeats a stored
 * one.
 */
package model;

import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The numbers of types (by name) and attributes (by type name.field name).
 * A name keeps its number; new names get the next free one. Numbers of
 * names no longer in the model stay reserved.
 */
public class TypeNumberTable {

	/**
	 * Lowest number a fresh type gets when the table is empty.
	 */
	private static final long FirstTypeNumber = 101;
	/**
	 * Lowest number a fresh attribute gets when the table is empty.
	 */
	private static final long FirstAttributeNumber = 1;
	/**
	 * Matches one entry line of the toString output; the abstract part is optional and read as 0
	 * when absent.
	 */
	private static final Pattern Entry = Pattern.compile(
			"<(type|attribute) name=\"([^\"]*)\" number=\"(\\d+)\"(?: abstract=\"(\\d+)\")?/>");

	// type name -> {number, abstractness}
	private Hashtable<String, long[]> types = new Hashtable<String, long[]>();
	/**
	 * The key is the long type name, a dot and the long field name.
	 */
	private Hashtable<String, Long> attributes = new Hashtable<String, Long>();
	private long nextTypeNumber = FirstTypeNumber;
	private long nextAttributeNumber = FirstAttributeNumber;

	public TypeNumberTable() {
	}

	/**
	 * @param numbers a table as written by toString()
	 */
	public TypeNumberTable(String numbers) {
		Matcher entries = Entry.matcher(numbers);
		while (entries.find()) {
			long number = Long.parseLong(entries.group(3));
			// Group 1 tells a type entry from an attribute entry; text between entries is skipped
			// by find.
			if (entries.group(1).equals("type"))
				add(entries.group(2), number, entries.group(4) == null ? 0 : Long.parseLong(entries.group(4)));
			else
				addAttribute(entries.group(2), number);
		}
	}

	public void add(String typeName, long number, long abstractNo) {
		types.put(typeName, new long[] {number, abstractNo});
		// The counter only grows: loading 101 and 105 leaves it at 106, and adding 103 afterwards
		// keeps it at 106.
		nextTypeNumber = Math.max(nextTypeNumber, number + 1);
	}

	private void addAttribute(String attributeName, long number) {
		attributes.put(attributeName, number);
		nextAttributeNumber = Math.max(nextAttributeNumber, number + 1);
	}

	public void setTypeNumber(Type type) {
		String typeName = type.getName().getLongName();
		long[] entry = types.get(typeName);
		// An unknown name gets the next free number and abstractness 0, which is corrected just
		// below.
		if (entry == null)
			add(typeName, nextTypeNumber, 0);
		// Fetched again because add stored a new array.
		entry = types.get(typeName);
		// Abstractness is refreshed from the type on each call, while the number stays as stored.
		entry[1] = Long.parseLong(type.getAbstractNo());
		type.setNumber(entry[0]);
	}

	public void setAttributeNumber(Field field) {
		String attributeName = field.getContainingType().getName().getLongName() + "." + field.getName().getLongName();
		// The number depends only on the name key, not on the field's type.
		if (!attributes.containsKey(attributeName))
			addAttribute(attributeName, nextAttributeNumber);
		field.setNumber(attributes.get(attributeName));
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder("<typeNumbers>\n");
		// Sorted copies order the output by name, whatever the hashtable order.
		for (Map.Entry<String, long[]> current : new TreeMap<String, long[]>(types).entrySet())
			result.append("\t<type name=\"").append(current.getKey()).append("\" number=\"").append(current.getValue()[0])
					.append("\" abstract=\"").append(current.getValue()[1]).append("\"/>\n");
		for (Map.Entry<String, Long> current : new TreeMap<String, Long>(attributes).entrySet())
			result.append("\t<attribute name=\"").append(current.getKey()).append("\" number=\"").append(current.getValue())
					.append("\"/>\n");
		return result.append("</typeNumbers>\n").toString();
	}

}
