package view;

import java.io.IOException;

import selbeRex.GeneratorObserver;

/**
 * This subclass just deletes all tables. (Just a deleter like the
 * PackageDeleter class.)
 * */
public class TableDeleter extends TableRefresherOrDeleter {
	
	/**
	 * Constructor receives a GeneratorObserver to which this Thread passes its messages.
	 * @param list the GeneratorObserver that receives the messages from this Deleter
	 * and passes them on to the GUI (usually).
	 */
	public TableDeleter(GeneratorObserver list) {
		super(list);
	}

	/**
	 * Returns a String describing the goal of executing the scripts: Table deletion.
	 * @return a String describing the goal of executing the scripts: Table deletion.
	 */
	@Override
	protected String getActionDescription() {
		return "Deleting all tables and sequencers";
	}

	/**
	 * Since this class is just a deleter, it doesn't have to have a create script.
	 * @return an empty String, since no script needs to be generated.
	 */
	@Override
	protected String getCreateScript() throws IOException {
		// With no create script, run() executes only the delete statements.
		return "";
	}

	/**
	 * Non-existent method to return trigger script used here, since no
	 * other scripts than the delete script are needed.
	 * @return an empty string, so that no trigger script is executed.
	 */
	@Override
	protected String getTriggerScript() throws IOException {
		// Empty, so run() skips the trigger step.
		return "";
	}
}
