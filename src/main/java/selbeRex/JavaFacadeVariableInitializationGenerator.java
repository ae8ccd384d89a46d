/*
 * Writes constructor lines that create one facade object per model class, indented three tab
 * levels. It returns them without a final newline.
 */
package selbeRex;

import java.util.Iterator;

import model.Model;
import model.Type;

class JavaFacadeVariableInitializationGenerator extends Printer {

	private boolean fake;

	private Model model;

	protected JavaFacadeVariableInitializationGenerator(Model model) {
		this.model = model;
		pushStandardTab();
		pushStandardTab();
		pushStandardTabAndNewline();
	}

	protected String generate(boolean fake) {
		Iterator<Type> ic = this.model.iteratorOnClasses();
		while (ic.hasNext()) {
			model.Class c = (model.Class) ic.next();
			// Recomputed per class: fake facades take no arguments, others receive this.schemaName
			// and this.con. Classes that are completely persistent-empty are skipped unless fake.
			this.fake = fake || c.isTransientInheritanceHierarchy();
			if (this.fake || !c.isCompletelyPersistentEmpty())
				generate(c);
		}
		this.removeLastNewline();
		return this.result.toString();
	}

	private void generate(Type c) {
		this.append("this.the"
				+ OraclePackageGenerator.generateFacadeName(c.getName())
				+ "= new "
				+ OraclePackageGenerator.generateFacadeName(c.getName()) + "("
				+ (this.fake ? "" : "this.schemaName, this.con") + ");");
		this.newline();
	}

}
