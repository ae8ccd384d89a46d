package model.operation;

/**
 * The Java method body generated for an operation.
 */
public abstract class AbstractMethod {

	/**
	 * @return the statements of the method body
	 */
	public abstract String getMethod();

	/**
	 * @return false if the operation has no generated body
	 */
	public boolean isMethod() {
		return true;
	}

	/**
	 * @return true if the user may replace the generated body: his version is kept
	 */
	public boolean canBeChangedByUser() {
		return false;
	}

	/**
	 * @return true if the body is always generated, whatever the user wrote
	 */
	public boolean isConstantMethod() {
		return this.isMethod() && !this.canBeChangedByUser();
	}

}
