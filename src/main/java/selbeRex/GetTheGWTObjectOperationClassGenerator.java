package selbeRex;

import model.NameStructure;

/**
 * Generates the operation that fetches the GWT object in the GWT class itself: the object is at hand.
 */
public class GetTheGWTObjectOperationClassGenerator extends GetTheGWTObjectOperationGenerator {

	public GetTheGWTObjectOperationClassGenerator(model.Class clss, RealClassGenerator printer, NameStructure modelName) {
		super(clss, printer, modelName);
	}

	@Override
	public void generate() {
		super.generate();
		append("{");
		pushStandardTabAndNewline();
		append("invoker.onSuccess(this);");
		popTab();
		newline();
		append("}");
	}

}
