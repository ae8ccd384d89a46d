package model;

import cymeRel.FileManagement;

import java.io.IOException;
import java.util.Iterator;

/**
 * Gives every type and field of a model its number. The numbers are kept in
 * the number file of the model directory, so they stay the same from run to run.
 */
public class TypeNumbering {

	private Model model;

	public TypeNumbering(Model model) {
		this.model = model;
	}

	public void numberTypesAndSaveNumbers() {
		TypeNumberTable table;
		try {
			table = new TypeNumberTable(FileManagement.loadTypeNumbers());
		} catch (IOException e) {
			// no numbers yet: first generation of this model
			table = new TypeNumberTable();
		}
		Iterator<Type> types = model.getAllTypes().iteratorSorted();
		while (types.hasNext())
			types.next().setNumbers(table);
		FileManagement.saveTypeNumbers(table.toString());
	}

}
