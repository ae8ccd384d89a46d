/*
 * Visitor that receives either a field or an operation.
 */
package model;

import model.operation.Operation;

public interface InTypeObjectVisitor {

	void handleField(Field field);

	void handleOperation(Operation operation);

}
