package view;

import cymeRel.FileManagement;

import java.io.File;
import java.io.IOException;

import selbeRex.GeneratorObserver;

/**
 * This class takes care of the deleting and re-creating of the tables 
 * (and triggers and sequences, etc.), using the last generated script.
 * */
public class TableRefresher extends TableRefresherOrDeleter {

	/**
	 * Constructor receives a GeneratorObserver to which this Thread passes its messages.
	 * @param list the GeneratorObserver that receives the messages from this Deleter
	 * and passes them on to the GUI (usually).
	 */
	public TableRefresher(GeneratorObserver list) {
		super(list);
	}

	/**
	 * Returns the last script to create all database tables (etc). Since this class
	 * is a Refresher, it has to pass a create script.
	 * @return String with the create script for the current model.
	 */
	@Override
	protected String getCreateScript() throws IOException {
		// A read failure here throws IOException. run() then reports "Cannot open scripts!" and
		// executes nothing, not even the deletes.
		String result = FileManagement.openFile(FileManagement.getTheOracleSchemaFileName());
		return result;
	}

	/**
	 * Returns a String describing this deleter and re-creator's role.
	 * @return a String describing the goal of executing the scripts: Table deletion
	 * and recreation.
	 */
	@Override
	protected String getActionDescription() {
		return "Clearing contents of existing tables";
	}

	/**
	 * Returns the trigger script that was generated together with all other scripts.
	 * @return the trigger script that was generated together with all other scripts,
	 * or an empty String if the trigger file does not exist.
	 */
	@Override
	protected String getTriggerScript() throws IOException {
		// The trigger file is optional and is looked up in the current Oracle target directory.
		final String DeletedObjectsTriggerFileName = "DltdObjctsTrggr.trg";
		File triggerFile = new File(FileManagement.getCurrentOracleTarget(), 
				DeletedObjectsTriggerFileName);
		if (triggerFile.exists()) {
			return FileManagement.openFile(triggerFile);
		}
		// A missing trigger file yields an empty string, which makes run() skip the trigger step
		// instead of failing.
		return "";
	}
}
