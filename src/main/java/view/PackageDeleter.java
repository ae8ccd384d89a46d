package view;

import cymeRel.Database;
import cymeRel.NotConnectedException;

import java.io.IOException;

import selbeRex.GeneratorObserver;

/**
 * This subclass realizes the deleting of all packages from the db, using
 * only the contents of the db itself as reference (since the status os the 
 * model cannot be relied upon.)
 * */
public class PackageDeleter extends Refresher {

	/**
	 * As a Refresher, PackageDeleter gets all its information about what should
	 * be deleted from the contents of the db itself.
	 * @param list is the GeneratorObserver that receives the messages from the 
	 * process and passes them on to the GUI.
	 */
	public PackageDeleter(GeneratorObserver list) {
		super(list);
	}

	/**
	 * The package delete process HAS NO CREATE SCRIPT, so this method
	 * returns an empty string.
	 * @throws IOException should never be thrown by this method, since the script
	 * is not read from disk anyway. Nonetheless, Java forces it to 
	 * declare the type in order to be consistent with its parent class.
	 */
	@Override
	protected String getCreateScript() throws IOException {
		// Nothing is created after deleting.
		return "";
	}

	/**
	 * The delete script is built from what the database currently holds, not from the model.
	 */
	@Override
	protected String getDeleteScript() throws IOException {
		String result = "";
		try {
			result = Database.generateAllPackagesAndTriggersDeleteScript(listener);
		} catch (NotConnectedException e) {
			listener.sendMessage(e.getMessage());
		}
		return result;
	}

	/**
	 * Returns a fixed phrase describing the refresh task, intended to be placed
	 * below the progress bar used to follow up the operations of
	 * the generator.
	 * @return  a fixed phrase describing the refresh task, intended to be placed
	 * below the progress bar used to follow up the operations of
	 * the generator.
	 */
	@Override
	protected String getActionDescription() {
		return "Deleting all packages!";
	}

	/**
	 * The package delete process HAS NO TRIGGER SCRIPT, so this method
	 * returns an empty string.
	 * @throws IOException should never be thrown by this method, since the script
	 * is not read from disk anyway. Nonetheless, Java forces it to 
	 * declare the type in order to be consistent with its parent class.
	 */
	@Override
	protected String getTriggerScript() throws IOException {
		// An empty trigger script makes run() skip the trigger step.
		return "";
	}

}
