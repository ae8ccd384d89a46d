/*
 * Visitor over attribute selection and operation application steps of a path, whose handlers may
 * throw T.
 */
package model.expression;

import model.OperationApplication;

public interface ExpressionStepExceptionVisitor<T extends Exception> {

	void handleGetterStep(AttributeSelection attributeSelection) throws T;

	void handleOperationStep(OperationApplication operationApplication) throws T;

}
