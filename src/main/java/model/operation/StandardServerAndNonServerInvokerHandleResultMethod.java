/*
 * Generates a handler body that starts a new thread, checks the command's exception and then
 * reacts to the outcome; the server flag decides whether listeners are signalled and errors
 * collected.
 */
package model.operation;

import constants.PackageStructureConstants;

import cymeRel.Settings;

public class StandardServerAndNonServerInvokerHandleResultMethod extends AbstractMethod{

	/**
	 * Selects the server variant, which adds signalChanged calls and, when the error service
	 * setting is on, turns a user exception into a display error.
	 */
	private boolean server;
	
	public StandardServerAndNonServerInvokerHandleResultMethod(boolean server){
		super();
		this.server=server;
	}
	
	@Override
	public String getMethod() {
		// PersistenceException is caught outside the user-exception catch, so a fatal error skips
		// the user handling, and the non-server output keeps only placeholder comments.
		return "new Thread(new Runnable(){\n\t\t\tpublic void  /*INTERNAL*/  run() {\n\t\t\t\ttry {\n\t\t\t\t\ttry {\n\t\t\t\t\t\tcommand.checkException();\n"+
				"\t\t\t\t\t\t//Handle result!\n"+(server?"\t\t\t\t\t\tsignalChanged(true);\n":"")+
				"\t\t\t\t\t} catch ("+PackageStructureConstants.getCompleteUserExceptionName(true)+" e) {\n"+
				(server?(Settings.settings.isWithErrorService()?"\t\t\t\t\t\t"+PackageStructureConstants.getCompleteUserExceptionToDisplayVisitorName()+" visitor = new "+PackageStructureConstants.getCompleteUserExceptionToDisplayVisitorName()+"();\n"+
				"\t\t\t\t\t\te.accept(visitor);\n"+
				"\t\t\t\t\t\tgetErrors().add(visitor.getResult());\n":"")+"\t\t\t\t\t\tsignalChanged(true);\n":"\t\t\t\t\t\t//Handle user exception!\n")+
						"\t\t\t\t\t}\n"+
						"\t\t\t\t} catch (PersistenceException e) {\n"+
						"\t\t\t\t\t//Handle fatal exception!\n"+
						"\t\t\t\t}\n"+
						"\t\t\t}\n"+
						"\t\t}).start();";
	}

	@Override
	public boolean canBeChangedByUser() {
		return true;
	}

}
