package model.operation;

/**
 * Stands for the missing body of an operation the user implements.
 */
public class NoMethod extends AbstractMethod {

	@Override
	public String getMethod() {
		throw new Error("No method generated for this operation!");
	}

	@Override
	public boolean isMethod() {
		return false;
	}

}
