package model.operation;

public class CommandExecuterRunMethod extends AbstractMethod {

	@Override
	public String getMethod() {
		// One handler serves the whole loop, which runs until interrupted or commandGet returns
		// null. Success calls finishCommand with 0, then sends the result. A UserException rolls
		// back, passes 86400000 and still sends the result. A PersistenceException rolls back,
		// passes twice that and sends the exception. Any other Throwable rolls back, calls the
		// fatal handler, passes three times that and ends the executer. A PersistenceException
		// outside a command ends the run silently.
		return "try {\n\t\t\t" + //SUPPRESS CHECKSTYLE
					"CommitConnectionHandler handler = (CommitConnectionHandler)ConnectionHandler.getTheConnectionHandler(); \n\t\t\t" + //SUPPRESS CHECKSTYLE
					"handler.beginWork();\n\t\t\t" + //SUPPRESS CHECKSTYLE
					"while(!Thread.currentThread().isInterrupted()){\n\t\t\t\tCommand command = this.commandGet();\n\t\t\t\t" + //SUPPRESS CHECKSTYLE
					"if (command == null) {\n\t\t\t\t\t" + //SUPPRESS CHECKSTYLE
					"System.out.println(\"CommanExecuter terminated due to interrupt!\");\n\t\t\t\t\t" + // SUPPRESS CHECKSTYLE
					"return;\n\t\t\t\t}\n\t\t\t\thandler.setCommand(command);\n\t\t\t\tif (command != null)" + //SUPPRESS CHECKSTYLE
						"{\n\t\t\t\t\ttry {\n\t\t\t\t\t\thandler.setInTransaction(true);" + //SUPPRESS CHECKSTYLE
						"\n\t\t\t\t\t\tcommand.execute();\n\t\t\t\t\t\thandler.setInTransaction(false);" + //SUPPRESS CHECKSTYLE
						"\n\t\t\t\t\t\tcommand.checkException();" + //SUPPRESS CHECKSTYLE
						"\n\t\t\t\t\t\tthis.finishCommand(handler, 0);\n\t\t\t\t\t\t" + // SUPPRESS CHECKSTYLE
						"command.sendResult();\n\t\t\t\t\t} catch" + //SUPPRESS CHECKSTYLE
						" (UserException ue){\n" +  //SUPPRESS CHECKSTYLE
						"\t\t\t\t\t\thandler.rollback();\n\t\t\t\t\t\tthis.finishCommand(handler, " +  //SUPPRESS CHECKSTYLE
						"86400000" + ");" +  //SUPPRESS CHECKSTYLE
						"\n\t\t\t\t\t\tcommand.sendResult();\n\t\t\t\t\t} catch " + //SUPPRESS CHECKSTYLE
						"(PersistenceException pee){\n" +  //SUPPRESS CHECKSTYLE
						"\t\t\t\t\t\thandler.rollback();\n\t\t\t\t\t\tthis.finishCommand(handler, " + //SUPPRESS CHECKSTYLE
						"86400000" + " * 2);\n\t\t\t\t\t\tcommand.sendException(pee);" +  //SUPPRESS CHECKSTYLE
						"\n\t\t\t\t\t}catch" +  //SUPPRESS CHECKSTYLE
						" (Throwable t){\n" + //SUPPRESS CHECKSTYLE
						"\t\t\t\t\t\thandler.rollback();\n\t\t\t\t\t\tthis." + //SUPPRESS CHECKSTYLE
							Operation.FatalExceptionHandlerOperationName + "(t, command);\n" + 
						"\t\t\t\t\t\tthis.finishCommand(handler, " + //SUPPRESS CHECKSTYLE
						"86400000" + " * 3);\n" + 
						"\t\t\t\t\t\tSystem.out.println(\"CommanExecuter terminated due to fatal error!\" + t.getMessage());\n" + // SUPPRESS CHECKSTYLE
						"\t\t\t\t\t\tt.printStackTrace();\n" + // SUPPRESS CHECKSTYLE
						"\t\t\t\t\t\treturn;\n" + // SUPPRESS CHECKSTYLE
						"\t\t\t\t\t}\n" + // SUPPRESS CHECKSTYLE
					"\t\t\t\t}\n" + // SUPPRESS CHECKSTYLE
				"\t\t\t}\n" + // SUPPRESS CHECKSTYLE
			"\t\t}catch(PersistenceException pe){\n" +  //SUPPRESS CHECKSTYLE
				"\t\t\treturn;\n" +  //SUPPRESS CHECKSTYLE
			"\t\t}"; 
	}
}
