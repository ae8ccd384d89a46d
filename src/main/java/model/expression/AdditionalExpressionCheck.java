package model.expression;

/**
 * What a path check needs to know about the path's context.
 */
public interface AdditionalExpressionCheck {

	/**
	 * @return the position errors in the path are reported at
	 */
	int getContextPosition();

	/**
	 * @return true if the path is evaluated in the client: it may only select fields the client sees
	 */
	boolean isClientPath();

}
