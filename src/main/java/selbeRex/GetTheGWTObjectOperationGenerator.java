/*
 * Prints the header of one method for a class: its parameter is an async system invoker typed with
 * the class name. generate() appends only the signature, with no body and no newline, and the
 * small helpers forward to the shared Printer.
 */
package selbeRex;

import model.NameStructure;
import model.operation.Operation;

//Generates the signature of the operation that fetches the GWT object of a class
public class GetTheGWTObjectOperationGenerator {

	private Printer printer;
	protected model.Class clss;
	private NameStructure modelName;

	public GetTheGWTObjectOperationGenerator(model.Class clss, Printer printer, NameStructure modelName) {
		this.clss = clss;
		this.printer = printer;
		this.modelName = modelName;
	}

	protected void append(String string) {
		printer.append(string);
	}

	protected void newline() {
		printer.newline();
	}
	
	protected void pushStandardTabAndNewline() {
		printer.pushStandardTabAndNewline();
	}
	
	protected void popTab() {
		printer.popTab();
	}
	
	public void generate() {
		append("public void "+Operation.generateGetTheGwtObjectOperationName(clss, false)+"("+generateInvokerType()+" invoker)");
	}

	protected String generateInvokerType() {
		// Example: "de.fhdw.<model name>.client.viewClient.AsyncSystemInvoker<Person>" for class
		// Person.
		return GeneratorConstants.getAsyncSystemInvokerNameQualified(modelName)+"<"+clss.getName()+">";
	}
	
}
