/*
 * Emits a start method that creates myThread, named from a constant plus the object's id, and
 * opens a new connection for that thread with the configured database settings. It then starts the
 * thread.
 */
package model.operation;

import model.ModelConstants;

public class ActiveStartMethod extends AbstractMethod {

	@Override
	public String getMethod() {
		// The connection is created and connected before myThread.start(), so it exists before the
		// thread begins running.
		return "myThread = new Thread(this, " + "\"" + ModelConstants.CommandExecuterName 
				+ " \"" + " + this.getId());\n\t\t" +
				"ConnectionHandler connection = ConnectionHandler.getNewConnection(myThread);\n\t\t" +
				"connection.connect(DBConnectionConstants.DataBaseName,\n\t\t\t" +
				"DBConnectionConstants.SchemaName,\n\t\t\t" +
				"DBConnectionConstants.UserName,\n\t\t\t" + 
				"DBConnectionConstants.Password,\n\t\t\t" + 
				"false);\n\t\t"  + 
				"myThread.start();";
	}

}
