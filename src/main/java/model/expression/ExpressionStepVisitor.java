/*
 * Visitor over attribute selection and operation application steps of a path.
 */
package model.expression;

import model.OperationApplication;

public interface ExpressionStepVisitor {

	void handleGetterStep(AttributeSelection attributeSelection);

	void handleOperationStep(OperationApplication operationApplication);

}
