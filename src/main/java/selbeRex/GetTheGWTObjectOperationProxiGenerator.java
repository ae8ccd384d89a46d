package selbeRex;

import model.NameStructure;

/**
 * Generates the operation that fetches the GWT object in the GWT proxi: the proxi fetches its
 * object (asynchronously) and hands it on to the invoker.
 */
public class GetTheGWTObjectOperationProxiGenerator extends GetTheGWTObjectOperationGenerator {

	private NameStructure modelName;

	public GetTheGWTObjectOperationProxiGenerator(model.Class clss, StandardProxiGenerator printer, NameStructure modelName) {
		super(clss, printer, modelName);
		this.modelName = modelName;
	}

	@Override
	public void generate() {
		super.generate();
		append("{");
		pushStandardTabAndNewline();
		append("this.getTheObject(new " + GeneratorConstants.getAsyncSystemSuccessInvokerNameQualified(modelName) + "<ViewRoot>(invoker) {");
		pushStandardTabAndNewline();
		append("public void onSuccess(ViewRoot result) {");
		pushStandardTabAndNewline();
		append("invoker.onSuccess((" + clss.getName() + ")result);");
		popTab();
		newline();
		append("}");
		popTab();
		newline();
		append("});");
		popTab();
		newline();
		append("}");
	}

}
