package model.expression;

import java.io.File;

import model.NameStructure;
import model.ParameterOrFieldOrOperation;
import model.ResultTypeReference;
import model.SyntaxObject;

/**
 * A step of a path: the selection of an attribute or the application of an operation.
 */
public abstract class SimpleExpression extends SyntaxObject {

	/** the parameter, field or operation the step names, known after the check */
	protected ParameterOrFieldOrOperation definition;

	public SimpleExpression(NameStructure name, int startPosition, int endPosition, File file) {
		super(name, startPosition, endPosition, file);
	}

	public ParameterOrFieldOrOperation getDefinition() {
		return definition;
	}

	public void setDefinition(ParameterOrFieldOrOperation definition) {
		this.definition = definition;
	}

	/**
	 * @return the type of the value the step yields
	 */
	public abstract ResultTypeReference getResultType();

	/**
	 * @return what turns the step's collection into a search list in the generated code
	 */
	public abstract String getManyAdjustment();

	public abstract void accept(ExpressionStepVisitor visitor);

	public abstract <T extends Exception> void accept(ExpressionStepExceptionVisitor<T> visitor) throws T;

}
