package model.operation;

/**
 * A body without statements.
 */
public class EmptyMethod extends AbstractMethod {

	@Override
	public String getMethod() {
		return "";
	}

}
