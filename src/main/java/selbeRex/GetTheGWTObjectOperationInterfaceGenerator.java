package selbeRex;

import model.NameStructure;

/**
 * Declares the operation that fetches the GWT object of a class in its abstract interface.
 */
public class GetTheGWTObjectOperationInterfaceGenerator extends GetTheGWTObjectOperationGenerator {

	private AbstractInterfaceGenerator printer;

	public GetTheGWTObjectOperationInterfaceGenerator(model.Class clss, AbstractInterfaceGenerator printer, NameStructure modelName) {
		super(clss, printer, modelName);
		this.printer = printer;
	}

	@Override
	public void generate() {
		if (this.printer.currentLine.length() > 0)
			newline();
		super.generate();
		append(";");
	}

}
