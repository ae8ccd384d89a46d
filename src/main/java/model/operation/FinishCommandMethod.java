/*
 * Emits the body that finishes the first pending command. The body takes that command from the
 * command list, removes it, sets its commit date and commits through the handler.
 */
package model.operation;

import model.ModelConstants;

import selbeRex.JavaTypesGenerator;

public class FinishCommandMethod extends AbstractMethod {

	@Override
	public String getMethod() {
		// A signal parameter of 0 stamps the current time; any other value is used as the commit
		// date in milliseconds. The emitted next() has no hasNext() check, so an empty command
		// list throws NoSuchElementException.
		return "java.util.Iterator<Command> commands = this.getCommands().iterator();\n" +
				"\t\tCommand command = commands.next();\n" +
				"\t\tcommands.remove();\n" +
				"\t\tif (" + Operation.FinishCommandSignalParameterName + " == 0) ((" + JavaTypesGenerator.AbstractExtension + ModelConstants.DateClassName + ")command).setCommitDate(new java.sql.Date(new java.util.Date().getTime()));\n" +
				"\t\telse ((" + JavaTypesGenerator.AbstractExtension + ModelConstants.DateClassName + ")command).setCommitDate(new java.sql.Date(" + Operation.FinishCommandSignalParameterName + "));\n" +
				"\t\thandler.commit();";
	}

}
