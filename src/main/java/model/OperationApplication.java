package model;

import java.io.File;
import java.util.Vector;

import model.expression.ExpressionStepExceptionVisitor;
import model.expression.ExpressionStepVisitor;
import model.expression.SequenceExpression;
import model.expression.SimpleExpression;
import model.operation.Operation;

/**
 * A path step that applies an operation to arguments, each of them a path: name(a, b).
 */
public class OperationApplication extends SimpleExpression {

	private Vector<SequenceExpression> arguments;

	public OperationApplication(NameStructure name, int startPosition, int endPosition, File file,
			Vector<SequenceExpression> arguments) {
		super(name, startPosition, endPosition, file);
		this.arguments = arguments;
	}

	public Vector<SequenceExpression> getArguments() {
		return arguments;
	}

	/**
	 * @return the operation applied, known after the check
	 */
	@Override
	public Operation getDefinition() {
		return (Operation) definition;
	}

	@Override
	public ResultTypeReference getResultType() {
		return getDefinition().getType();
	}

	/**
	 * An operation returns its collections as search lists already.
	 */
	@Override
	public String getManyAdjustment() {
		return "";
	}

	@Override
	public void accept(ExpressionStepVisitor visitor) {
		visitor.handleOperationStep(this);
	}

	@Override
	public <T extends Exception> void accept(ExpressionStepExceptionVisitor<T> visitor) throws T {
		visitor.handleOperationStep(this);
	}

}
