package selbeRex;

import java.util.Iterator;

import model.Model;
import model.Type;

/**
 * Generates the fields of the ConnectionHandler that hold the Java facade of each class
 * (<code>the&lt;Class&gt;Facade</code>); JavaFacadeVariableInitializationGenerator creates them.
 */
class JavaFacadeVariableDeclarationGenerator extends Printer {

	private Model model;

	protected JavaFacadeVariableDeclarationGenerator(Model model) {
		this.model = model;
		pushStandardTabAndNewline();
	}

	protected String generate() {
		Iterator<Type> classes = this.model.iteratorOnClasses();
		while (classes.hasNext())
			generate(classes.next());
		this.removeLastNewline();
		return this.result.toString();
	}

	private void generate(Type c) {
		this.append("public " + OraclePackageGenerator.generateFacadeName(c.getName())
				+ " the" + OraclePackageGenerator.generateFacadeName(c.getName()) + ";");
		this.newline();
	}

}
