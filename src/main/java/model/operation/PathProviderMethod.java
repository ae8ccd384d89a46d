package model.operation;

import model.expression.SequenceExpression;
import model.expression.SequenceExpressionGenerator;

/**
 * Body of the operation that provides the objects a parameter's path leads to.
 */
public class PathProviderMethod extends AbstractMethod {

	private static final int ContinuationTabs = 3;

	private SequenceExpression path;

	public PathProviderMethod(SequenceExpression path) {
		this.path = path;
	}

	@Override
	public String getMethod() {
		SequenceExpressionGenerator generator = new SequenceExpressionGenerator(this.path, ContinuationTabs);
		generator.generate();
		generator.removeLastNewline();
		return "return " + generator.getResult().trim() + ";";
	}

}
