package view;

import cymeRel.Database;
import cymeRel.NotConnectedException;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Vector;

import selbeRex.GeneratorException;
import selbeRex.GeneratorObserver;

/**
 * This abstract class packages all the methods necessary to refresh the db from the file
 * system that are shared by several kinds of refreshing (all objects of this subclass,
 * or only the triggers, for instance.) Specific subclasses have to override at least the
 * create script reading method and the delete script reading methods, according to their
 * needs.
 * The main product from this class can be invoked as a new thread and can communicate
 * important events like the end of it by passing messages to a GeneratorObserver, that 
 * is declared in its creator.
 * */
public abstract class Refresher implements Runnable {

	protected GeneratorObserver listener;
	
	/**
	 * Constructor receives a GeneratorObserver to which this Thread passes its messages.
	 * @param list the GeneratorObserver that receives the messages from this refresher
	 * and passes them on to the GUI (usually).
	 */
	public Refresher (GeneratorObserver list) {
		listener = list;
	}
	
	/**
	 * Control flow method executed when a thread based on this class is
	 * executed via the start() method.
	 * */
	public void run () {
		// The delete script is read before the create script. If either read fails, nothing is
		// executed and the observer gets one step's aim, one error and that step.
		String deleteScript, createScript;
		try {
			deleteScript = getDeleteScript();
			createScript = getCreateScript();
		} catch (IOException e) {
			listener.setAim(1);
			listener.sendError(new GeneratorException("Cannot open scripts!", null, 0));
			listener.step();
			return;
		}
		// Delete statements are placed ahead of create statements, so existing objects are dropped
		// before they are recreated.
		Vector<String> deleteStatements = Database.produceStatementSequence(deleteScript);
		Vector<String> createStatements = Database.produceStatementSequence(createScript);
		Vector<String> completeScript = new Vector<String>();
		completeScript.addAll(deleteStatements);
		completeScript.addAll(createStatements);
		// The extra step is the description step just below, e.g. 3 delete + 5 create statements
		// give an aim of 9. The trigger statement is not counted.
		listener.setAim(completeScript.size()+1);
		listener.step(getActionDescription());
		try {
				// The trigger script runs only if the whole sequence finishes without exception.
				// It is executed as one statement, not split into a sequence.
				Database.executeStatementSequence(completeScript, listener); 
				try {
					String triggerScript = getTriggerScript();
					if (!triggerScript.equals(""))
						Database.executeStatement(triggerScript, listener);
				} catch (IOException ioe) {
					// By this point the delete and create statements have already run. The aim is
					// reset to report only this error.
					listener.setAim(1);
					listener.sendError(new GeneratorException("Cannot open trigger script!", null, 0));
					listener.step();
					return;
				}
		} catch (NotConnectedException e) {
			listener.sendMessage(e.getMessage());
		} catch (SQLException e) {
			listener.sendError(new GeneratorException(e.getMessage(), null, 0));
		}
	}
	
	/**
	 * Returns a String describing the goal of executing the scripts.
	 * @return a String describing the goal of executing the scripts.
	 */
	protected abstract String getActionDescription();
	/**
	 * This abstract method has to return a script for creating something in Oracle.
	 * @return a String with the script to be generated, according to the needs of this
	 * refresher.
	 * @throws IOException in case something goes wrong while trying to read the create
	 * script.
	 */
	protected abstract String getCreateScript() throws IOException;
	/**
	 * This abstract method has to return a script for deleting something in Oracle.
	 * @return A script for deleting Oracle objects according to the parameters passed.
	 * @throws IOException in case something goes wrong when reading the script.
	 */
	protected abstract String getDeleteScript() throws IOException;

	/**
	 * Returns the script to generate the triggers after the others areexecuted 
	 * successfully. This is necessary since the trigger deleting triggers the deletion
	 * of the objects as well, what would defeat the purpose of recreating the objects.
	 * @return Returns the script to generate the triggers after the others areexecuted 
	 * successfully. This is necessary since the trigger deleting triggers the deletion
	 * of the objects as well, what would defeat the purpose of recreating the objects.
	 * If this method returns an empty String, the trigger script is ignored.
	 * @throws IOException  in case something goes wrong when reading the script.
	 */
	protected abstract String getTriggerScript() throws IOException;
}
