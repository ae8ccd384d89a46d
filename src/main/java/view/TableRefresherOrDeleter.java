package view;

import cymeRel.FileManagement;

import java.io.IOException;

import selbeRex.GeneratorObserver;

/**
 * A Refresher whose delete script deletes the tables (and sequences) of the model,
 * using the table delete script saved by the last generation with a database.
 */
public abstract class TableRefresherOrDeleter extends Refresher {

	public TableRefresherOrDeleter(GeneratorObserver list) {
		super(list);
	}

	@Override
	protected String getDeleteScript() throws IOException {
		return FileManagement.openFile(FileManagement.getTheTableDeleteScript());
	}

}
