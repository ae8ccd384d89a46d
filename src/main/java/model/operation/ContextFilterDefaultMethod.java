package model.operation;

/**
 * Default of the operation of a server that decides whether an operation with a checked first parameter is
 * offered for an object: it is offered for all objects; the user may replace it.
 */
public class ContextFilterDefaultMethod extends AbstractMethod {

	@Override
	public String getMethod() {
		return "return true;";
	}

	@Override
	public boolean canBeChangedByUser() {
		return true;
	}

}
