package model;

import java.util.Hashtable;

/**
 * The associations (attributes) a database knows, by name: number, owner
 * type number, target type number and complexity (0 one, 1 many).
 */
public class AssociationNumberTable {

	private Hashtable<String, long[]> associations = new Hashtable<String, long[]>();

	public void add(long number, String name, long ownerTypeNumber, long targetTypeNumber, long complexity) {
		associations.put(name, new long[] {number, ownerTypeNumber, targetTypeNumber, complexity});
	}

}
