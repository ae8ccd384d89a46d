/*
 * Visitor returning a value, with one method for fields and one for parameters.
 */
package model;

import model.operation.Parameter;

public interface ParameterOrFieldVisitor<T> {

	T handleField(Field field);

	T handleParameter(Parameter parameter);

}
